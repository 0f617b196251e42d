package com.adventnet.iam;

// Stand-in for the sign-in service's organisation.

public class Org
{
}
