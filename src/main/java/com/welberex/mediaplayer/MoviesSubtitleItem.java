/*
 * One subtitle cue, a start time, an end time and its text, that can travel between activities
 * inside an Intent. writeToParcel and createFromParcel must keep the same field order.
 */
package com.welberex.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class MoviesSubtitleItem implements Parcelable
{
	public float start;
	public float end;
	public String text;

	public MoviesSubtitleItem(float start, float end, String text)
	{
		this.start = start;
		this.end = end;
		this.text = text;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeFloat(start);
		out.writeFloat(end);
		out.writeString(text);
	}

	public static final Parcelable.Creator<MoviesSubtitleItem> CREATOR = new Parcelable.Creator<MoviesSubtitleItem>()
	{
		public MoviesSubtitleItem createFromParcel(Parcel in)
		{
			// Java evaluates arguments left to right, so the reads run start, end, text, which
			// matches the writes above. Reordering either side would swap start and end silently,
			// since both are floats.
			return new MoviesSubtitleItem(in.readFloat(), in.readFloat(), in.readString());
		}

		public MoviesSubtitleItem[] newArray(int size)
		{
			return new MoviesSubtitleItem[size];
		}
	};
}
