/*
 * Holds a bind-info query result: a list of linked third-party entries that can move between
 * Android components as a Parcel. Each entry writes its type, id and nickname as three strings and
 * reads them back in that order. The outer result writes the list with writeTypedList and rebuilds
 * it with createTypedArrayList, using the entry CREATOR.
 */
package cn.com.broadlink.account.result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

import java.util.List;

public class BLBindInfoResult extends BLBaseResult implements Parcelable {
    private List<BindInfo> bindInfos;


    public List<BindInfo> getBindInfos() {
        return bindInfos;
    }

    public void setBindInfos(List<BindInfo> bindInfos) {
        this.bindInfos = bindInfos;
    }

    public static class BindInfo implements Parcelable {

        private String thirdtype;
        private String thirdid;
        private String nickname;

        public String getThirdtype() {
            return thirdtype;
        }

        public void setThirdtype(String thirdtype) {
            this.thirdtype = thirdtype;
        }

        public String getThirdid() {
            return thirdid;
        }

        public void setThirdid(String thirdid) {
            this.thirdid = thirdid;
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.thirdtype);
            dest.writeString(this.thirdid);
            dest.writeString(this.nickname);
        }

        public BindInfo() {
        }

        protected BindInfo(Parcel in) {
            this.thirdtype = in.readString();
            this.thirdid = in.readString();
            this.nickname = in.readString();
        }

        public static final Parcelable.Creator<BindInfo> CREATOR = new Parcelable.Creator<BindInfo>() {
            @Override
            public BindInfo createFromParcel(Parcel source) {
                return new BindInfo(source);
            }

            @Override
            public BindInfo[] newArray(int size) {
                return new BindInfo[size];
            }
        };

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is written through its own writeToParcel. A null list is written as a marker
        // that createTypedArrayList reads back as null.
        dest.writeTypedList(this.bindInfos);
    }

    public BLBindInfoResult() {
    }

    protected BLBindInfoResult(Parcel in) {
        // Rebuilds each entry through BindInfo.CREATOR, the counterpart of writeTypedList above.
        this.bindInfos = in.createTypedArrayList(BindInfo.CREATOR);
    }

    public static final Parcelable.Creator<BLBindInfoResult> CREATOR = new Parcelable.Creator<BLBindInfoResult>() {
        @Override
        public BLBindInfoResult createFromParcel(Parcel source) {
            return new BLBindInfoResult(source);
        }

        @Override
        public BLBindInfoResult[] newArray(int size) {
            return new BLBindInfoResult[size];
        }
    };
}
