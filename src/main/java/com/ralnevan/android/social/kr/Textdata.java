package com.ralnevan.android.social.kr;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The Textdata service class for the KR region. Calls are forwarded to
 * {@code com.ralnevan.android.social.jp.Textdata} and the entries are converted
 * to the KR {@code TextdataEntry} type.
 */
public final class Textdata {

	/** TAG */
	private static final String TAG = "KR::Textdata";

	/**
	 * The callback handler for {@code getEntries}.<br>
	 */
	public interface OnGetEntriesComplete {
		/**
		 * success
		 * 
		 * @param response
		 *            the entries.
		 */
		public void onSuccess(ArrayList<TextdataEntry> response);

		/**
		 * the error callback
		 * 
		 * @param response
		 *            the error.
		 */
		public void onError(com.ralnevan.android.Error response);

	}

	/**
	 * 
	 * Gets the entries of a textdata group.
	 * 
	 * @param entryType
	 *            the group name.
	 * @param ids
	 *            collection of entry ids.
	 * @param o
	 *            the callback object.
	 */
	public static void getEntries(String entryType, ArrayList<String> ids,
			final OnGetEntriesComplete o) {
		// Each JP callback is wrapped so callers only ever see KR types. Errors pass through as
		// the shared Error type without conversion.
		com.ralnevan.android.social.jp.Textdata.getEntries(entryType, ids,
				new com.ralnevan.android.social.jp.Textdata.OnGetEntriesComplete() {
					private OnGetEntriesComplete _l = o;

					public void onSuccess(
							ArrayList<com.ralnevan.android.social.jp.Textdata.TextdataEntry> response) {
						// Entries are converted one by one in the order received. An empty
						// response gives an empty list, never null.
						ArrayList<TextdataEntry> krList = new ArrayList<TextdataEntry>();
						for (com.ralnevan.android.social.jp.Textdata.TextdataEntry jpEntry : response) {
							krList.add(textdataEntryJpToKr(jpEntry));
						}
						_l.onSuccess(krList);
					}

					public void onError(
							com.ralnevan.android.Error error) {
						_l.onError(error);
					}
				});
	}

	/**
	 * The callback handler for {@code createEntry}.<br>
	 */
	public interface OnCreateEntryComplete {
		/**
		 * success
		 * 
		 * @param entry
		 *            the entry.
		 */
		public void onSuccess(TextdataEntry entry);

		/**
		 * the error callback
		 * 
		 * @param response
		 *            the error.
		 */
		public void onError(com.ralnevan.android.Error response);
	}

	/**
	 * 
	 * Creates an entry in a textdata group.
	 * 
	 * @param entryType
	 *            the group name
	 * @param entry
	 *            the entry to create.
	 * @param o
	 *            the callback object.
	 */
	public static void createEntry(String entryType, TextdataEntry entry,
			final OnCreateEntryComplete o) {

		// The KR entry is passed as is, which the JP call accepts because the KR type extends the
		// JP entry.
		com.ralnevan.android.social.jp.Textdata.createEntry(entryType, entry,
				new com.ralnevan.android.social.jp.Textdata.OnCreateEntryComplete() {
					private OnCreateEntryComplete _l = o;

					public void onSuccess(
							com.ralnevan.android.social.jp.Textdata.TextdataEntry response) {
						// Conversion happens only on success, so the created entry reaches the
						// caller as the KR subclass.
						_l.onSuccess(textdataEntryJpToKr(response));
					}

					public void onError(
							com.ralnevan.android.Error error) {
						_l.onError(error);
					}
				});

	}

	/**
	 * The callback handler for {@code updateEntry} and {@code deleteEntry}.<br>
	 */
	public interface OnUpdateEntryComplete {
		/**
		 * success
		 */
		public void onSuccess();

		/**
		 * the error callback
		 * 
		 * @param response
		 *            the error.
		 */
		public void onError(com.ralnevan.android.Error response);
	}

	/**
	 * 
	 * Updates an entry in a textdata group.
	 * 
	 * @param entryType
	 *            the group name
	 * @param entryId
	 *            the entry id
	 * @param entry
	 *            the entry to update
	 * @param o
	 *            the callback object.
	 */
	public static void updateEntry(String entryType, String entryId,
			TextdataEntry entry, final OnUpdateEntryComplete o) {

		// Success carries no payload, so nothing is converted. Update and delete share this
		// callback type.
		com.ralnevan.android.social.jp.Textdata.updateEntry(entryType, entryId,
				entry,
				new com.ralnevan.android.social.jp.Textdata.OnUpdateEntryComplete() {
					private OnUpdateEntryComplete _l = o;

					public void onSuccess() {
						_l.onSuccess();
					}

					public void onError(
							com.ralnevan.android.Error error) {
						_l.onError(error);
					}
				});

	}

	/**
	 * 
	 * Deletes an entry from a textdata group.
	 * 
	 * @param entryType
	 *            the group name
	 * @param entryId
	 *            the entry id
	 * @param o
	 *            the callback object.
	 */
	public static void deleteEntry(String entryType, String entryId,
			final OnUpdateEntryComplete o) {

		com.ralnevan.android.social.jp.Textdata.deleteEntry(entryType, entryId,
				new com.ralnevan.android.social.jp.Textdata.OnUpdateEntryComplete() {
					private OnUpdateEntryComplete _l = o;

					public void onSuccess() {
						_l.onSuccess();
					}

					public void onError(
							com.ralnevan.android.Error error) {
						_l.onError(error);
					}
				});

	}

	/**
	 * The KR {@code TextdataEntry}, a subclass of
	 * {@code com.ralnevan.android.social.jp.Textdata.TextdataEntry}.<br>
	 * <br>
	 * You can construct a TextdataEntry object from a JSONObject, like this:
	 * 
	 * <pre>
	 * JSONObject jObj = ...;
	 * TextdataEntry entry = TextdataEntry.createFromJson(jObj);
	 * </pre>
	 */

	public static class TextdataEntry extends
			com.ralnevan.android.social.jp.Textdata.TextdataEntry {
		/**
		 * Factory method to create a {@code TextdataEntry} instance based on
		 * the JSONObject representation of the entry.
		 * 
		 * @param jsonObject
		 *            The JSONObject that holds the entry details.
		 * @return The {@code TextdataEntry} object.
		 */
		public static TextdataEntry createFromJson(JSONObject jsonObject) {
			// Parsing is the inherited setFromJson, so missing or extra fields are handled exactly
			// as for the JP entry.
			TextdataEntry entry = new TextdataEntry();
			entry.setFromJson(jsonObject);
			return entry;
		}

	}

	/**
	 * Copies through the JSON form: the JP entry is serialized and a new KR entry is rebuilt from
	 * it. Only fields that toJsonObject writes and setFromJson reads survive. The result is always
	 * a separate object from jpEntry.
	 */
	private static TextdataEntry textdataEntryJpToKr(
	        com.ralnevan.android.social.jp.Textdata.TextdataEntry jpEntry) {
		TextdataEntry krEntry = new TextdataEntry();
		krEntry.setFromJson(jpEntry.toJsonObject());
		return krEntry;
	}
}
