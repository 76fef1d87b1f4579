/*
 * Parcelable wrapper around a single id string. writeToParcel and the private Parcel constructor
 * must write and read the same fields in the same order. CREATOR is the only code shown that
 * builds an instance.
 */
package itmo.news.com.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏, id 为包名
 */
public class GameModel implements Parcelable {
	private String id;

	private GameModel(Parcel in) {
		id = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GameModel> CREATOR = new Creator<GameModel>() {
		@Override
		public GameModel createFromParcel(Parcel in) {
			return new GameModel(in);
		}

		@Override
		public GameModel[] newArray(int size) {
			return new GameModel[size];
		}
	};

	public String getId() {
		return id;
	}
}
