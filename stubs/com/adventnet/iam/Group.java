package com.adventnet.iam;

// Stand-in for the sign-in service's group.

public class Group
{
}
