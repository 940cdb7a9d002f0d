package com.employee.sfpm.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

/** The stub server's rules, through the app's Soap class (and so the ksoap2 stand-in) and the OA proxy route. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        StubServer.reset();
    }

    private Soap call(String method, String... keyValues) throws InterruptedException {
        Hashtable<String, String> csv = new Hashtable<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            csv.put(keyValues[i], keyValues[i + 1]);
        }
        Soap soap = new Soap(context, method, CommonClass.soapStringFromHashTable(csv));
        soap.start();
        soap.join();
        return soap;
    }

    @Test
    public void loginAnswersTheSeededUserAndAWrongPasswordNoRow() throws Exception {
        List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(
                call("User_Login", "account", "zhangsan", "password", "123456").getresult());
        assertEquals(1, rows.size());
        assertEquals("U0001", rows.get(0).get("UserOnlyid"));
        assertEquals("1", rows.get(0).get("LinkID"));
        assertEquals("张三", rows.get(0).get("UserName"));

        assertEquals(0, CommonClass.getRowsFromSparseArray(
                call("User_Login", "account", "zhangsan", "password", "654321").getresult()).size());
    }

    @Test
    public void aRefusingStatusRowOrAnUnknownMethodIsTheWholeReply() throws Exception {
        assertEquals("status,describing^1,no such person",
                call("UpdateClientId", "personOnlyid", "U9999", "clientid", "c1").getresponsestring());
        assertEquals("status,describing^0,ok",
                call("UpdateClientId", "personOnlyid", "U0001", "clientid", "c1").getresponsestring());
        assertEquals("-1", CommonClass.getErrFromSparseArray(call("NoSuchMethod").getresult()).get("status"));
    }

    @Test
    public void anUploadedPictureIsServedAtItsAddressAndByTheOaDownloadUntilReset() throws Exception {
        Soap upload = new Soap(context, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        upload.start();
        upload.join();
        String address = Soap.imageAddress;
        assertTrue(address, address.startsWith("http://127.0.0.1:") && address.endsWith(".jpg"));
        byte[] picture = get(address, 200);
        assertEquals(20, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());

        // The OA host is reached through the proxy setting, as the app does.
        String fileid = address.substring(address.lastIndexOf('/') + 1, address.length() - ".jpg".length());
        String download = "http://office.example:8010/mobilesrv.aspx?cmd=021&fileid=" + fileid;
        assertArrayEquals(picture, get(download, 200));

        StubServer.reset();
        get(address, 404);
        get(download, 404);
    }

    private static byte[] get(String url, int expectedCode) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, expectedCode, conn.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (expectedCode == 200) {
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        conn.disconnect();
        return out.toByteArray();
    }
}
