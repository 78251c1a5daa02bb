/*
 * Checks that BLBindInfoResult survives a trip through an Android Parcel. It writes a result
 * holding one BindInfo with a null nickname, reads it back through CREATOR, and compares the
 * fields. It then does the same with a result whose list was never set.
 */
package cn.com.broadlink.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import cn.com.broadlink.account.result.BLBindInfoResult;
import cn.com.broadlink.account.result.BLBindInfoResult.BindInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Robolectric's JVM breaks the JDK's TLS, so this class does not start the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BindInfoParcelTest {

    @Test
    public void bindInfosComeBackFromAParcelAndANullListStaysNull() {
        // The nickname is set to null on purpose, to check that a null string field is written and
        // read back as null.
        BindInfo info = new BindInfo();
        info.setThirdtype("1");
        info.setThirdid("qq1");
        info.setNickname(null);
        BLBindInfoResult result = new BLBindInfoResult();
        result.setBindInfos(List.of(info));
        BindInfo back = throughParcel(result).getBindInfos().get(0);
        // Compares the two set fields in one assertion, so a failure shows both values.
        assertEquals(List.of("1", "qq1"), List.of(back.getThirdtype(), back.getThirdid()));
        assertNull(back.getNickname());
        // A result with no list must come back with a null list rather than an empty one.
        assertNull(throughParcel(new BLBindInfoResult()).getBindInfos());
    }

    private static BLBindInfoResult throughParcel(BLBindInfoResult result) {
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Rewinds the parcel, since writing leaves the position at the end and reading from there
        // would find no data.
        parcel.setDataPosition(0);
        return BLBindInfoResult.CREATOR.createFromParcel(parcel);
    }
}
