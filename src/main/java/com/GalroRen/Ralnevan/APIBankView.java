/*
 * A test view for a bank debit service that drives the same purchase two ways: through Debit SDK
 * callbacks and through direct server calls built from a configured path. Each Buy or Cancel
 * button creates a transaction for the configured inventory item, opens it, then closes or cancels
 * it according to a nextState string; each Get button looks up the id typed into the transactionID
 * field. Every chain ends in showTransaction, which toasts the result and writes the id back into
 * that field, or in showErrorJSON or logError.
 */
package com.GalroRen.Ralnevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnomex.ma92013.google.R;
import com.ralnevan.android.Error;
import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.bank.Debit.BillingItem;
import com.ralnevan.android.bank.Debit.OnProcessTransactionComplete;
import com.ralnevan.android.bank.Debit.OnProcessTransactionWithDialogComplete;
import com.ralnevan.android.bank.Debit.Transaction;
import com.ralnevan.android.bank.ItemData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class APIBankView extends AbstractAPIView 
{
	protected static final String TAG = "BankDebit";
	/**
	 * Static, so all instances share the path and item loaded by the most recent initView.
	 */
	protected static String bankDebitPATH;
	protected static String fields;
	protected static String tid;
	protected static ItemData itemData;

	public APIBankView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public String getLoggerTag() {
		return TAG;
	}


	@Override
	protected void initView() {
		super.initView();
		this.setId(R.layout.bank);
		// Reads the nested GameServer map from the config; without a GameServer entry the get runs
		// on a null map and initView throws NullPointerException.
		bankDebitPATH = (String)((HashMap)(Util.getConfigMap().get("GameServer"))).get("bankDebitPATH");
		itemData = (ItemData)Util.getConfigMap().get("BankInventory");
		this.buttonEventCreate();
	}

	private void buttonEventCreate()
	{
		Button button = (Button)findViewById(R.id.sdkBuy);
		button.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				// Quantity is 1 for every button; "closed" and "canceled" only choose the last
				// step of the chain.
				createTransactionSDK(itemData, "closed", 1);
			}
		});
		
		button = (Button)findViewById(R.id.sdkCancel);
		button.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View view) {
				createTransactionSDK(itemData, "canceled", 1);
			}
		});
		
		button = (Button)findViewById(R.id.sdkGet);
		button.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View view) {
				TextView text = (TextView)findViewById(R.id.transactionID);
				getTransactionSDK(text.getText().toString());
			}
		});
		button = (Button)findViewById(R.id.restAPIBuy);
		button.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				createTransactionRESTAPI(itemData, "closed", 1);
			}
		});
		
		button = (Button)findViewById(R.id.restAPICancel);
		button.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View view) {
				createTransactionRESTAPI(itemData, "canceled", 1);
			}
		});
		
		button = (Button)findViewById(R.id.restAPIGet);
		button.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View view) {
				TextView text = (TextView)findViewById(R.id.transactionID);
				callTransactionRESTAPI(text.getText().toString(), "get", null);
			}
		});
	}
	
	/**
	 * SDK chain: createTransaction shows a dialog, on success openTransactionSDK opens the new
	 * transaction, then it is closed or cancelled; each step hands its resulting Transaction to
	 * the next through an exec hook.
	 */
	private void createTransactionSDK(ItemData item, final String nextState, int quantity)
	{
		ArrayList<BillingItem> items = new ArrayList<Debit.BillingItem>();
		BillingItem bill = new BillingItem();
		bill.setItem(item);
		bill.setQuantity(quantity);
		items.add(bill);
		Debit.createTransaction(items, "createTransactionSDK", getOnProcessTransactionWithDialogComplete(new IExecOnProcessTransactionWithDialog() {
			
			@Override
			public void exec(Transaction transaction) {
				openTransactionSDK(transaction, nextState);
			}
		}));
	}

	private void openTransactionSDK(Transaction transaction,
			final String nextState) {
		Debit.openTransaction(transaction.getId(), getOnProcessTransactionComplete(new IExecOnProcessTransaction() {
			
			@Override
			public void exec(Transaction transaction) {
				// Only the exact string "closed" closes; any other nextState, including "canceled"
				// or null, cancels.
				if("closed".equals(nextState))
					closeTransactionSDK(transaction);
				else
					cancelTransactionSDK(transaction);
			}
		}));
	}
	
	private void cancelTransactionSDK(Transaction transaction)
	{
		Debit.cancelTransaction(transaction.getId(), getOnProcessTransactionComplete(new IExecOnProcessTransaction() {
			
			@Override
			public void exec(Transaction transaction) {
				showTransaction(transaction);
			}
		}));
	}
	private void closeTransactionSDK(Transaction transaction)
	{
		Debit.closeTransaction(transaction.getId(), getOnProcessTransactionComplete(new IExecOnProcessTransaction() {
			
			@Override
			public void exec(Transaction transaction) {
				showTransaction(transaction);
			}
		}));
	}
	private void getTransactionSDK(String transactionid)
	{
		Debit.getTransaction(transactionid, getOnProcessTransactionComplete(new IExecOnProcessTransaction() {
			
			@Override
			public void exec(Transaction transaction) {
				showTransaction(transaction);
			}
		}));
	}

	/**
	 * REST chain for "closed": a server call with state "new" returns an id, continueTransaction
	 * shows the SDK dialog, then callTransactionRESTAPI sends "open" and, if no error comes back,
	 * "closed" for the same id, and shows the final response.
	 */
	private void createTransactionRESTAPI(ItemData item, final String nextState, int quantity)
	{
		try {
			// bankDebitPATH is used as a format string whose argument is the state name, and the
			// item fields are appended to it as further query parameters.
			String path = String.format(bankDebitPATH, "new");
			path += "&id=" + item.getId() +
					"&name=" + item.getName() +
					"&price=" + item.getPrice() +
					"&quantity=" + quantity;
			JSONObject json = callServerAPI(path);
			JSONObject error = null;
			// getJSONObject throws when "error" is missing or not an object, so an absent error
			// counts as success; a null response also lands here as success and then fails on
			// optString, which the outer catch logs.
			try {
				error = json.getJSONObject("error");
			} catch (Exception e) {
				error = null;
			}
			if(error == null)
			{
				Transaction transaction = new Transaction();
				transaction.setId(json.optString("id"));
				callContinueTransaction(transaction, nextState);
			}
			else
			{
				showErrorJSON(error);
			}
			
		} catch (Exception e) {
			logError(e);
		}
	}
	
	private void callContinueTransaction(Transaction transaction, final String nextState) throws Exception
	{
		Debit.continueTransaction(transaction.getId(), getOnProcessTransactionWithDialogComplete(new IExecOnProcessTransactionWithDialog() {
			@Override
			public void exec(Transaction transaction) {
				try {
					// The id passed on is the one in the SDK callback's transaction, not the one
					// read from the server response.
					callTransactionRESTAPI(transaction.getId(), "open", nextState);
				} catch (Exception e) {
					logError(e);
				}
			}
		}));
	}
	
	private void callTransactionRESTAPI(String transactionid, String state, String nextState)
	{
		try {
			String path = String.format(bankDebitPATH, state);
			// A null id sends the path without a tid parameter; the Get button passes the text
			// field's content, which may be empty but is not null.
			if(transactionid != null)
				path += "&tid=" + transactionid;
			JSONObject json = callServerAPI(path);
			JSONObject error = null;
			try {
				error = json.getJSONObject("error");
			} catch (Exception e) {
				error = null;
			}
			if(error == null)
			{
				// The recursion goes one level deep at most, because the nested call passes null
				// as nextState; an error at either level stops the chain in showErrorJSON.
				if(nextState != null)
					callTransactionRESTAPI(transactionid, nextState, null);
				else
				{
					Transaction transaction = new Transaction();
					transaction.setFromJson(json);
					showTransaction(transaction);
				}
			}
			else
			{
				showErrorJSON(error);
			}
			
		} catch (Exception e) {
			logError(e);
		}
	}
	
	private OnProcessTransactionWithDialogComplete getOnProcessTransactionWithDialogComplete(
			final IExecOnProcessTransactionWithDialog method) {
		// Exceptions thrown by the exec hook are caught and logged here, while the plain variant
		// below does not catch them.
		return new OnProcessTransactionWithDialogComplete() {
			
			@Override
			public void onSuccess(Transaction transaction) {
				try {
					if(method!=null)
					method.exec(transaction);
				} catch (Exception e) {
					logError(e);
				}
			}
			
			@Override
			public void onError(Error error) {
				showErrorJSON(error.toJson());
			}

			@Override
			public void onCancel() {
				try {
					// A user cancel is shown through the same error display as a one-field JSON
					// message; if that JSON fails to parse, only logError sees it.
					JSONObject ca = new JSONObject("{'message':'" + "Cancel Call" + "'}");
					showErrorJSON(ca);
				} catch (Exception e) {
					logError(e);
				}
				
			}
		};
	}
	
	private OnProcessTransactionComplete getOnProcessTransactionComplete(final IExecOnProcessTransaction method) {
		return new OnProcessTransactionComplete() {
			
			@Override
			public void onSuccess(Transaction transaction) {
				// With a null hook a successful call does nothing further.
				if(method!=null)
					method.exec(transaction);
			}
			
			@Override
			public void onError(Error error) {
				showErrorJSON(error.toJson());
			}
		};
	}
	private interface IExecOnProcessTransactionWithDialog
	{
		abstract void exec(Transaction transaction);
	}
	private interface IExecOnProcessTransaction
	{
		abstract void exec(Transaction transaction);
	}
	/**
	 * Writing the id back into transactionID lets either Get button fetch this transaction next
	 * without retyping it.
	 */
	private void showTransaction(Transaction transaction)
	{
		showMessageToast("transactionid " + transaction.getId() + "\nstate " + transaction.getState());
    	TextView text = (TextView)findViewById(R.id.transactionID);
    	text.setText(transaction.getId());
	}
}
