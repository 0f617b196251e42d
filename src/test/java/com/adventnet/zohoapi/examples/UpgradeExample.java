/*
 * Sets up the module from module.properties, puts one old-format user into two plain tables,
 * reshapes the profile table in two AddColumnZAPIDB passes, then gives each profile row and its
 * key row to the user bean before the XML users go to the admin bean. Every plain SQL query runs
 * on one Statement, which closes its previous result set, so each loop must finish before that
 * Statement runs its next query.
 */
package com.adventnet.zohoapi.examples;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.AlterTableQueryImpl;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.Persistence;
import com.adventnet.taskengine.Scheduler;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.migration.AddColumnZAPIDB;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * The upgrade tool's part, run from server/bin on the service's database while the service is stopped:
 * brings the old installation's user tables to the shape the migration reads (AddColumnZAPIDB, both
 * modes), migrates their rows (UserAPIKeyBean.MigrationCode) and the users of olduser.xml
 * (AdminAPIKeyBean.adminBaihuiMigrateOlduser), with the module's tasks registered as the module start does, then prints
 * the altered table and every key with the task scheduled in its space.
 */
public class UpgradeExample
{
	public static void main(String[] args) throws Exception
	{
		Properties conf = new Properties();
		// The name has no leading slash and is resolved by the class loader, so module.properties
		// must sit at the classpath root; if it is absent the stream is null and load throws
		// NullPointerException.
		conf.load(UpgradeExample.class.getClassLoader().getResourceAsStream("module.properties"));
		// Registration must come before every BeanUtil.lookup below.
		BeanUtil.register(conf);
		Scheduler.start(conf);
		Connection con = RelationalAPI.connection();
		Statement st = con.createStatement();
		// The old installation's tables: no usage column, entry dates as text
		st.execute("CREATE TABLE OldUserProfile (USER_NAME VARCHAR(100), EMAIL_ID VARCHAR(100), COMPANY VARCHAR(100), DESCRIPTION VARCHAR(400), ENTRY_DATE VARCHAR(20))");
		st.execute("CREATE TABLE OldUserKey (USER_NAME VARCHAR(100), API_KEY VARCHAR(64), ACTIVE INTEGER)");
		// The entry date is digit-only text, so changing ENTRY_DATE to BIGINT later can convert
		// the stored value.
		st.execute("INSERT INTO OldUserProfile VALUES ('oldann', 'oldann@localhost', 'Ann Ltd', 'old reports', '1262304000000')");
		st.execute("INSERT INTO OldUserKey VALUES ('oldann', '69a40653db34f1dc34294d0ca3d70ae1', 1)");

		AddColumnZAPIDB update = new AddColumnZAPIDB();
		// The arrays line up by position, one entry each for the single column changed, and each
		// set-up is applied with its matching mode number before the next one.
		update.callHandleTblUpdates("OldUserProfile", new String[] {"USAGE"}, new String[] {""}, new String[] {"1"},
				new String[] {"INTEGER"}, new boolean[] {false}, new int[] {0}, AlterTableQueryImpl.ADD_COLUMN);
		update.handleTableUpdates(1);
		update.callHandleTblUpdates("OldUserProfile", new String[] {"ENTRY_DATE"}, new String[] {"ENTRY_TIME"}, new String[] {null},
				new String[] {"BIGINT"}, new boolean[] {true}, new int[] {0}, AlterTableQueryImpl.MODIFY_COLUMN);
		update.handleTableUpdates(2);

		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
		ResultSet profile = st.executeQuery("SELECT * FROM OldUserProfile");
		// Prepared once and rebound for each profile; a user with no OldUserKey row is skipped,
		// and only a user's first key row is migrated.
		PreparedStatement keyOf = con.prepareStatement("SELECT * FROM OldUserKey WHERE USER_NAME = ?");
		while(profile.next())
		{
			keyOf.setString(1, profile.getString("USER_NAME"));
			ResultSet key = keyOf.executeQuery();
			if(key.next())
			{
				uBean.MigrationCode(profile, key);
			}
		}
		// Without a leading slash the name resolves next to this class's package, and new
		// File(URI) accepts only file: URIs, so olduser.xml must lie unpacked on disk, not inside
		// a jar.
		String xml = new File(UpgradeExample.class.getResource("olduser.xml").toURI()).getPath();
		((AdminAPIKeyBean) BeanUtil.lookup("AdminAPIKeyBean", "Public")).adminBaihuiMigrateOlduser(xml);

		// Unquoted identifiers are stored in upper case, so the schema and table are matched as
		// PUBLIC and OLDUSERPROFILE.
		ResultSet columns = st.executeQuery("SELECT COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = 'OLDUSERPROFILE' ORDER BY ORDINAL_POSITION");
		while(columns.next())
		{
			System.out.println("OldUserProfile." + columns.getString(1) + " " + columns.getString(2));
		}
		ResultSet keys = st.executeQuery("SELECT p.API_KEY_ID, p.ZUID, k.API_KEY, k.SECRET_KEY FROM APIKeyProfile p JOIN APIKey k ON p.API_KEY_ID = k.API_KEY_ID");
		while(keys.next())
		{
			String id = keys.getString(1);
			// Each key id names its own data space, so a Persistence is looked up per key; the
			// task field prints null when that space's Task_Input is empty.
			Persistence space = (Persistence) BeanUtil.lookup("Persistence", id);
			System.out.println("key " + id + " ZUID=" + keys.getString(2) + " apikey=" + keys.getString(3) + " skey=" + keys.getString(4)
					+ " space=" + ((Collaboration) BeanUtil.lookup("CollaborationBean")).dataSpaceExists(id) + " plan=" + space.get("LicenseDefinition", null).getFirstRow("LicenseDefinition").get("LICENSE_NAME")
					+ " task=" + (space.get("Task_Input", null).isEmpty() ? null : space.get("TaskEngine_Task", null).getFirstRow("TaskEngine_Task").get("TASK_NAME")));
		}
		con.close();
	}
}
