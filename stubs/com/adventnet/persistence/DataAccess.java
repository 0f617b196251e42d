package com.adventnet.persistence;

// Stand-in for the vendor framework's DataAccess. Its transaction manager holds one connection of the
// thread from begin to commit or rollback; only those three are served.

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.AlterTableQuery;

import java.sql.Connection;

import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class DataAccess
{
	public static DataObject constructDataObject()
	{
		return new WritableDataObject();
	}

	/** Alters the table of the current space; the framework keeps no table definitions beside the database's. */
	public static void alterTable(AlterTableQuery query) throws Exception
	{
		RelationalAPI.getInstance().alterTable(query);
	}

	public static TransactionManager getTransactionManager() throws Exception
	{
		return new TransactionManager()
		{
			public void begin()
			{
				try
				{
					Connection con = RelationalAPI.connection();
					con.setAutoCommit(false);
					RelationalAPI.setTransaction(con);
				}
				catch(Exception e)
				{
					throw new IllegalStateException(e);
				}
			}

			public void commit()
			{
				end(true);
			}

			public void rollback()
			{
				end(false);
			}

			private void end(boolean commit)
			{
				Connection con = RelationalAPI.setTransaction(null);
				if(con == null)
				{
					throw new IllegalStateException("No transaction");
				}
				try
				{
					if(commit)
					{
						con.commit();
					}
					else
					{
						con.rollback();
					}
					con.setAutoCommit(true);
					con.close();
				}
				catch(Exception e)
				{
					throw new IllegalStateException(e);
				}
			}

			// Under JTA, getStatus returns a javax.transaction.Status code, STATUS_NO_TRANSACTION
			// when the thread has no transaction. This stub throws UnsupportedOperationException
			// here, and does the same in getTransaction, resume, setRollbackOnly,
			// setTransactionTimeout and suspend.
			public int getStatus()
			{
				throw new UnsupportedOperationException("getStatus");
			}

			public Transaction getTransaction()
			{
				throw new UnsupportedOperationException("getTransaction");
			}

			public void resume(Transaction transaction)
			{
				throw new UnsupportedOperationException("resume");
			}

			public void setRollbackOnly()
			{
				throw new UnsupportedOperationException("setRollbackOnly");
			}

			public void setTransactionTimeout(int seconds)
			{
				throw new UnsupportedOperationException("setTransactionTimeout");
			}

			public Transaction suspend()
			{
				throw new UnsupportedOperationException("suspend");
			}
		};
	}
}
