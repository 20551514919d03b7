package cn.com.bellaza.honeywellblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.infraredscan.RecordingCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoneyWellBluePrintUtilTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String LABEL = "{\"printNo\":\"" + ADDRESS + "\",\"printNum\":2,\"goodsName\":\"苹果\","
            + "\"oldPrice\":\"12.50\",\"clearingPrice\":\"9.90\",\"balanceCode\":\"2001234\","
            + "\"plu_Code\":\"1234\",\"printDay\":\"2026-12-16\"}";

    private final HoneyWellBluePrintUtil module = new HoneyWellBluePrintUtil();
    private final RecordingCallback page = new RecordingCallback();
    private ServerSocket printer;

    @Before
    public void setUp() throws IOException {
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("printer.port", String.valueOf(printer.getLocalPort()));
    }

    @After
    public void tearDown() throws IOException {
        printer.close();
        System.clearProperty("printer.port");
    }

    @Test
    public void connectsAndPrintsRotatedLabel() throws IOException {
        module.startConnectBlue(ADDRESS, page);
        assertEquals("0", answer(0).getString("code"));

        module.startPortalBluePrint(LABEL, page);
        assertEquals("0", answer(1).getString("code"));
        String sent = received();
        assertTrue(sent, sent.startsWith("%02M0500\r%02KcLW0191\r\u0002L\rD11\rA2\rySU8\r"));
        assertTrue(sent, sent.contains("\r2911S5001800150P014P014苹果\r"));
        assertTrue(sent, sent.contains("\r2911S0001050080P016P0169.90\r"));
        assertTrue(sent, sent.contains("\r1X1100001400085L037002\r"));
        assertTrue(sent, sent.contains("\r2W1je0020018000501234\r"));
        assertTrue(sent, sent.endsWith("\rQ0002\rE\r"));
    }

    @Test
    public void printsHorizontalLabel() throws IOException {
        module.startHorizontalBluePrint(LABEL, page);
        assertEquals("0", answer(0).getString("code"));
        String sent = received();
        assertTrue(sent, sent.contains("\r1911S5001290010P014P014苹果\r"));
        assertTrue(sent, sent.contains("\r1911S0000650093P016P0169.90\r"));
        assertTrue(sent, sent.contains("\r1W1je0020003800101234\r"));
        assertTrue(sent, sent.endsWith("\rQ0002\rE\r"));
    }

    @Test
    public void reportsWhatStopsAPrint() throws IOException {
        module.startPortalBluePrint("", page);
        assertEquals("1", answer(0).getString("code"));
        assertEquals("打印数据异常,请检查", answer(0).getString("msg"));

        HoneyWellBluePrintUtil other = new HoneyWellBluePrintUtil();
        other.startConnectBlue(null, page);
        assertEquals("1", answer(1).getString("code"));
        assertTrue(answer(1).getString("msg"), answer(1).getString("msg").contains("null"));
        other.startConnectBlue(ADDRESS, page);
        assertEquals("0", answer(2).getString("code"));

        printer.close();
        module.startPortalBluePrint(LABEL, page);
        assertEquals("打印机连接失败", answer(3).getString("msg"));
    }

    private JSONObject answer(int index) {
        return JSON.parseObject((String) page.answers.get(index));
    }

    /** Reads what the printer got, up to the end of the label. */
    private String received() throws IOException {
        try (Socket link = printer.accept()) {
            link.setSoTimeout(5000);
            InputStream in = link.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            while (!data.toString(StandardCharsets.UTF_8).endsWith("\rE\r")) {
                int b = in.read();
                if (b < 0) {
                    break;
                }
                data.write(b);
            }
            return data.toString(StandardCharsets.UTF_8);
        }
    }
}
