package itmo.news.com.model;

import android.os.Parcel;
import android.os.Parcelable;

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

	public GiftModel2(JSONObject json) {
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

	private GiftModel2(Parcel in) {
		gift_id = in.readString();
		name = in.readString();
		surplus = in.readInt();
		count = in.readInt();
		number = in.readString();
		fit = in.readString();
		get = in.readString();
		start_time = in.readString();
		end_time = in.readString();
		icon = in.readString();
		description = in.readString();
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gift_id);
		dest.writeString(name);
		dest.writeInt(surplus);
		dest.writeInt(count);
		dest.writeString(number);
		dest.writeString(fit);
		dest.writeString(get);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(icon);
		dest.writeString(description);
		dest.writeInt(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GiftModel2> CREATOR = new Creator<GiftModel2>() {
		@Override
		public GiftModel2 createFromParcel(Parcel in) {
			return new GiftModel2(in);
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
