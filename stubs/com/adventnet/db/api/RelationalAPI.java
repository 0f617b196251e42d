package com.adventnet.db.api;

// Stand-in for the vendor framework's relational API, over an H2 database: each data space is a
// schema ("Public" is PUBLIC, an API key id's space is the schema of that name), the current space
// is bound to the thread, and the project's schema files create the tables of each space.

import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.AlterTableQueryImpl;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import org.h2.jdbcx.JdbcConnectionPool;

public class RelationalAPI
{
	private static final RelationalAPI INSTANCE = new RelationalAPI();
	private static final ThreadLocal<String> SPACE = new ThreadLocal<String>();
	private static final ThreadLocal<Connection> TRANSACTION = new ThreadLocal<Connection>();
	private static final Map<String, Map<String, String>> COLUMNS = new ConcurrentHashMap<String, Map<String, String>>();
	private static final Map<String, String> GENERATED = new ConcurrentHashMap<String, String>();
	private static JdbcConnectionPool pool;

	public static RelationalAPI getInstance()
	{
		return INSTANCE;
	}

	/** The data space of this thread's calls: "Public" unless a bean or task of a key's space runs. */
	public static String getSpace()
	{
		String space = SPACE.get();
		return space == null ? "Public" : space;
	}

	/** Makes space current on this thread (null: none) and returns the one it replaces. */
	public static String setSpace(String space)
	{
		String previous = SPACE.get();
		SPACE.set(space);
		return previous;
	}

	/** The JDBC URL is the setting zohoapi.db.url, by default a file database under ${server.home}/db. */
	private static synchronized JdbcConnectionPool pool() throws Exception
	{
		if(pool == null)
		{
			String url = System.getProperty("zohoapi.db.url");
			if(url == null)
			{
				url = "jdbc:h2:file:" + new File(System.getProperty("server.home", "."), "db/zohoapi").getAbsolutePath();
			}
			JdbcConnectionPool created = JdbcConnectionPool.create(url, "sa", "");
			Connection con = created.getConnection();
			try
			{
				con.createStatement().execute("CREATE SEQUENCE IF NOT EXISTS PUBLIC.GENERATED_ID");
				runScript(con, "schema-public.sql");
			}
			finally
			{
				con.close();
			}
			pool = created;
		}
		return pool;
	}

	public static String schemaName(String space)
	{
		return "Public".equalsIgnoreCase(space) ? "PUBLIC" : space.toUpperCase();
	}

	public static String quote(String name)
	{
		return "\"" + name.toUpperCase().replace("\"", "\"\"") + "\"";
	}

	/** A connection whose default schema is the current space's; the caller closes it. */
	public Connection getConnection() throws Exception
	{
		Connection con = connection();
		con.createStatement().execute("SET SCHEMA " + quote(schemaName(getSpace())));
		return con;
	}

	/** A connection for statements that name each table with its space; the caller closes it. */
	public static Connection connection() throws Exception
	{
		Connection con = pool().getConnection();
		con.createStatement().execute("SET SCHEMA PUBLIC");
		return con;
	}

	public String getSelectSQL(SelectQuery query) throws Exception
	{
		return ((SelectQueryImpl) query).toSQL(getSpace(), new ArrayList<Object>());
	}

	public DataSet executeQuery(SelectQuery query, Connection con) throws Exception
	{
		List<Object> params = new ArrayList<Object>();
		PreparedStatement ps = con.prepareStatement(((SelectQueryImpl) query).toSQL(getSpace(), params));
		for(int i = 0; i < params.size(); i++)
		{
			ps.setObject(i + 1, params.get(i));
		}
		return new DataSet(ps.executeQuery());
	}

	/** Makes con this thread's open transaction (null: none), in which alterTable runs; returns the one it replaces. */
	public static Connection setTransaction(Connection con)
	{
		Connection previous = TRANSACTION.get();
		TRANSACTION.set(con);
		return previous;
	}

	/** Alters the table of the current space, in this thread's transaction if one is open. */
	public void alterTable(AlterTableQuery query) throws Exception
	{
		AlterTableQueryImpl alter = (AlterTableQueryImpl) query;
		Connection con = TRANSACTION.get() != null ? TRANSACTION.get() : connection();
		try
		{
			for(String sql : alter.toSQL(getSpace()))
			{
				con.createStatement().execute(sql);
			}
		}
		finally
		{
			forget(alter.getTableName());
			if(con != TRANSACTION.get())
			{
				con.close();
			}
		}
	}

	public static boolean spaceExists(String space) throws Exception
	{
		Connection con = connection();
		try
		{
			PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?");
			ps.setString(1, schemaName(space));
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1) > 0;
		}
		finally
		{
			con.close();
		}
	}

	/** Creates the space's schema with the tables of schema-space.sql and the task engine's. */
	public static void createSpace(String space) throws Exception
	{
		Connection con = pool().getConnection();
		try
		{
			con.createStatement().execute("CREATE SCHEMA IF NOT EXISTS " + quote(schemaName(space)));
			con.createStatement().execute("SET SCHEMA " + quote(schemaName(space)));
			runScript(con, "schema-space.sql");
			runScript(con, "com/adventnet/taskengine/schema-taskengine.sql");
		}
		finally
		{
			con.close();
		}
	}

	/** Runs the statements of a classpath SQL file, separated by ";" at line ends. */
	private static void runScript(Connection con, String resource) throws Exception
	{
		InputStream in = RelationalAPI.class.getClassLoader().getResourceAsStream(resource);
		if(in == null)
		{
			throw new IllegalStateException("No " + resource + " on the classpath");
		}
		String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		Statement st = con.createStatement();
		for(String sql : script.split(";\\s*(\\r?\\n|$)"))
		{
			if(sql.replaceAll("(?m)^\\s*--.*$", "").trim().length() > 0)
			{
				st.execute(sql);
			}
		}
	}

	/** The columns of a table and their SQL types, in order, as the schema gives them. */
	public static Map<String, String> columns(String table) throws Exception
	{
		Map<String, String> columns = COLUMNS.get(table.toUpperCase());
		if(columns == null)
		{
			columns = new LinkedHashMap<String, String>();
			Connection con = pool().getConnection();
			try
			{
				PreparedStatement ps = con.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE, IS_IDENTITY FROM INFORMATION_SCHEMA.COLUMNS"
						+ " WHERE TABLE_NAME = ? AND TABLE_SCHEMA = (SELECT MIN(TABLE_SCHEMA) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ?)"
						+ " ORDER BY ORDINAL_POSITION");
				ps.setString(1, table.toUpperCase());
				ps.setString(2, table.toUpperCase());
				ResultSet rs = ps.executeQuery();
				while(rs.next())
				{
					columns.put(rs.getString(1), rs.getString(2));
					if("YES".equals(rs.getString(3)))
					{
						GENERATED.put(table.toUpperCase(), rs.getString(1));
					}
				}
			}
			finally
			{
				con.close();
			}
			if(columns.isEmpty())
			{
				throw new IllegalArgumentException("No table " + table);
			}
			COLUMNS.put(table.toUpperCase(), columns);
		}
		return columns;
	}

	/** Forgets what is known of a table's columns, after it was altered. */
	public static void forget(String table)
	{
		COLUMNS.remove(table.toUpperCase());
		GENERATED.remove(table.toUpperCase());
	}

	/** The table's generated key column, or null; a new row of the table gets its value at once. */
	public static String generatedColumn(String table) throws Exception
	{
		try
		{
			columns(table);
		}
		catch(IllegalArgumentException noTableYet)
		{
			return null;
		}
		return GENERATED.get(table.toUpperCase());
	}

	public static Long nextId() throws Exception
	{
		Connection con = pool().getConnection();
		try
		{
			ResultSet rs = con.createStatement().executeQuery("VALUES NEXT VALUE FOR PUBLIC.GENERATED_ID");
			rs.next();
			return rs.getLong(1);
		}
		finally
		{
			con.close();
		}
	}

	/** A value as the column's type holds it; NumberFormatException when it can't be one. */
	public static Object convert(String table, String column, Object value) throws Exception
	{
		String type = columns(table).get(column.toUpperCase());
		if(type == null)
		{
			throw new IllegalArgumentException("No column " + table + "." + column);
		}
		if(value == null)
		{
			return null;
		}
		try
		{
			if(type.equals("BIGINT"))
			{
				return value instanceof Number ? ((Number) value).longValue() : Long.valueOf((long) Double.parseDouble(value.toString().trim()));
			}
			if(type.equals("INTEGER"))
			{
				return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf((int) Double.parseDouble(value.toString().trim()));
			}
			if(type.startsWith("DOUBLE"))
			{
				return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
			}
			if(type.equals("DATE"))
			{
				if(value instanceof java.util.Date)
				{
					return new java.sql.Date(((java.util.Date) value).getTime());
				}
				return value instanceof Number ? new java.sql.Date(((Number) value).longValue()) : java.sql.Date.valueOf(value.toString().trim());
			}
		}
		catch(IllegalArgumentException e)
		{
			throw new NumberFormatException(table + "." + column + " can't hold " + value);
		}
		return value.toString();
	}
}
