/*
 * Gift model parsed from a server JSON object; CommandHelper builds one for each gift-data answer.
 * It keeps the raw JSON text and parcels only that string. CREATOR rebuilds a copy by parsing that
 * text again through the same constructor, so every field comes back without a field-by-field
 * parcel format.
 */
package itmo.news.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包
 */
public class GiftModel2 implements Parcelable {
	private String gift_id;
	private String name;
	private int surplus;
	private int count;
	private String number;
	private String fit;
	private String get;
	private String start_time;
	private String end_time;
	private String icon;
	private String description;
	private int status;
	/** 服务器给的原样 JSON, 用于 Parcel */
	private String json;

	/**
	 * optString and optInt give an empty string or 0 for absent keys instead of throwing. For
	 * example, JSON without "surplus" gives surplus 0.
	 */
	public GiftModel2(JSONObject json) {
		// Stored first so the parcel holds exactly what the server sent, including keys this class
		// does not read.
		this.json = json.toString();
		gift_id = json.optString("gift_id");
		name = json.optString("name");
		surplus = json.optInt("surplus");
		count = json.optInt("count");
		number = json.optString("number");
		fit = json.optString("fit");
		get = json.optString("get");
		start_time = json.optString("start_time");
		end_time = json.optString("end_time");
		icon = json.optString("icon");
		description = json.optString("description");
		status = json.optInt("status");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GiftModel2> CREATOR = new Creator<GiftModel2>() {
		@Override
		public GiftModel2 createFromParcel(Parcel in) {
			try {
				// Text that fails to parse is rethrown as IllegalArgumentException, because
				// createFromParcel cannot throw the checked JSONException.
				return new GiftModel2(new JSONObject(in.readString()));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public GiftModel2[] newArray(int size) {
			return new GiftModel2[size];
		}
	};

	public String getGift_id() {
		return gift_id;
	}

	public String getName() {
		return name;
	}

	public int getSurplus() {
		return surplus;
	}

	public int getCount() {
		return count;
	}

	public String getNumber() {
		return number;
	}

	public String getFit() {
		return fit;
	}

	public String getGet() {
		return get;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public int getStatus() {
		return status;
	}
}
