/*
 * A uni-app native module that exposes three script-callable methods for a Bluetooth label
 * printer, using a Honeywell connection and DPL document classes. The three methods share the
 * connection and address fields. Each call compares the requested printer address with the stored
 * one, closes and replaces the connection when it is absent or the address differs, opens it if it
 * is closed, then reports to the callback a JSON map whose "code" is "0" on success or "1" on
 * failure, with a "msg" text. The two print methods also parse a JSON string into BlueData, lay
 * out one label of text, a line and a barcode, and write two raw command strings followed by the
 * document bytes. They differ only in rotation and coordinates.
 */
package cn.com.bellaza.honeywellblue;

import com.google.gson.Gson;

import honeywell.connection.ConnectionBase;
import honeywell.connection.Connection_Bluetooth;
import honeywell.printer.DocumentDPL_CHS;
import honeywell.printer.ParametersDPL_CHS;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

public class HoneyWellBluePrintUtil extends UniModule {

    /**
     * Shared by all three methods. A call that passes a different printer address closes it and
     * builds a new one for that address.
     */
    public ConnectionBase connection = null;
    /**
     * The string form of the printNo that built the current connection. It is set only after
     * createClient returns, so if createClient throws, the previous address stays recorded.
     */
    private String address = null;

    /**
     * Only makes sure a connection to printNo exists and is open; no label data is sent. Every
     * path invokes the callback once, if one is given.
     */
    @UniJSMethod(uiThread = false)
    public void startConnectBlue(String printNo, UniJSCallback uniJSCallback) {
        try {
            // Concatenating with "" turns a null printNo into "null", so equals never throws. A
            // null printNo is then compared, and passed to createClient, as the four-letter string
            // "null".
            if (connection == null || !(printNo + "").equals(address)) { //首先判断蓝牙连接是否为空或换了打印机，在连接蓝牙
                if (connection != null) {
                    // The old connection is closed before its reference is overwritten, because
                    // nothing else holds it afterwards.
                    connection.close();
                }
                connection = Connection_Bluetooth.createClient(printNo + "", true);
                address = printNo + "";
            }
            // A connection to the same address that is closed is reopened in place rather than rebuilt.
            if (!connection.getIsOpen()) { //如果连接为断开状态，则连接蓝牙
                // open() can return without opening the link, so getIsOpen() is read again to
                // choose between code "0" and code "1".
                connection.open();
                if (connection.getIsOpen()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("code", 0 + "");
                    map.put("msg", "蓝牙打印机连接成功");
                    if (uniJSCallback != null) {
                        uniJSCallback.invoke(new Gson().toJson(map));
                    }
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("code", 1 + "");
                    map.put("msg", "蓝牙打印机连接失败");
                    if (uniJSCallback != null) {
                        uniJSCallback.invoke(new Gson().toJson(map));
                    }
                }
            } else { //如果连接为已连接状态，则直接提示连接成功即可
                HashMap<String, String> map = new HashMap<>();
                map.put("code", 0 + "");
                map.put("msg", "蓝牙打印机连接成功");
                if (uniJSCallback != null) {
                    uniJSCallback.invoke(new Gson().toJson(map));
                }
            }
        } catch (Exception e ) { //如果出现异常直接返回异常
            // Any exception, for example from close(), createClient() or open(), ends here and is
            // reported as code "1" with the exception's message.
            HashMap<String, String> map = new HashMap<>();
            map.put("code", 1 + "");
            map.put("msg", e.getMessage());
            if (uniJSCallback != null) {
                uniJSCallback.invoke(new Gson().toJson(map));
            }
        }
    }


    /**
     * Prints one rotated label from a JSON string. The connection steps match startConnectBlue,
     * except that the address comes from the JSON.
     */
    @UniJSMethod(uiThread = false)
    public void startPortalBluePrint(String println, UniJSCallback uniJSCallback)  {
        try {
            // Gson returns null for an empty or "null" input, which the next check handles.
            // Malformed JSON throws instead and is reported by the catch block as code "1".
            BlueData data = new Gson().fromJson(println, BlueData.class);
            if (data == null) { //如果打印数据为空，提示异常
                HashMap<String, String> map = new HashMap<>();
                map.put("code", 1 + "");
                map.put("msg", "打印数据异常,请检查");
                if (uniJSCallback != null) {
                    uniJSCallback.invoke(new Gson().toJson(map));
                }
                return;
            }

            if (connection == null || !(data.printNo + "").equals(address)) { //首先判断蓝牙连接是否为空或换了打印机，在连接蓝牙
                if (connection != null) {
                    connection.close();
                }
                // The printer address comes from the JSON; a different one replaces the connection.
                connection = Connection_Bluetooth.createClient(data.printNo + "", true);
                address = data.printNo + "";
            }
            if (!connection.getIsOpen()) { //如果连接为断开状态，则连接蓝牙
                connection.open();
            }
            //重新判断是否连接蓝牙成功
            if (!connection.getIsOpen()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("code", 1 + "");
                map.put("msg", "打印机连接失败");
                if (uniJSCallback != null) {
                    uniJSCallback.invoke(new Gson().toJson(map));
                }
                return;
            }


            DocumentDPL_CHS document_dpl_chs = new DocumentDPL_CHS();
            // When printNum is absent from the JSON, the int field stays 0, so it is clamped to 1.
            // For example, 0 or -3 become 1, and 5 stays 5.
            int printNum = data.printNum; //打印多少份
            if (printNum <= 0) {
                printNum = 1;
            }
            document_dpl_chs.clear();  //清空打印内容

            // One parameters object is reused for all text. Each write sets width and height
            // first, so sizes never carry over, while the UTF8 symbol set and the 90-degree
            // rotation apply to every text item.
            ParametersDPL_CHS parameters_chs = new ParametersDPL_CHS();
            parameters_chs.setSBSymbolSet(ParametersDPL_CHS.SingleByteSymbolSet.UTF8);
            parameters_chs.setRotate(ParametersDPL_CHS.Rotation.Rotate_90);
            parameters_chs.setFontWidth(14);
            parameters_chs.setFontHeight(14);
            // Unlike the other text fields here, goodsName is passed without + "", so a missing
            // name reaches the document as null rather than as "null".
            document_dpl_chs.writeTextScalable_CHS(data.goodsName, "50", 180, 150, parameters_chs); //打印产品名称

            parameters_chs.setFontWidth(10);
            parameters_chs.setFontHeight(10);
            document_dpl_chs.writeTextScalable_CHS("条码：", "50", 180, 130, parameters_chs); //打印条码标头

            parameters_chs.setFontWidth(10);
            parameters_chs.setFontHeight(10);
            document_dpl_chs.writeTextScalable_CHS(data.balanceCode, "00", 145, 130, parameters_chs); //打印条码数字

            parameters_chs.setFontWidth(10);
            parameters_chs.setFontHeight(10);
            document_dpl_chs.writeTextScalable_CHS("原价：", "50", 180, 110, parameters_chs); //打印原价标头

            parameters_chs.setFontWidth(14);
            parameters_chs.setFontHeight(14);
            document_dpl_chs.writeTextScalable_CHS("清仓价：", "50", 130, 105, parameters_chs); //打印清仓价标头

            parameters_chs.setFontWidth(11);
            parameters_chs.setFontHeight(11);
            // oldPrice is already a String; + "" only changes null into the text "null" on the
            // label.
            document_dpl_chs.writeTextScalable_CHS(data.oldPrice + "", "00", 175, 80, parameters_chs); //打印原价

            parameters_chs.setFontWidth(16);
            parameters_chs.setFontHeight(16);
            document_dpl_chs.writeTextScalable_CHS(data.clearingPrice + "", "00", 105, 80, parameters_chs); //打印清仓价

            parameters_chs.setFontWidth(8);
            parameters_chs.setFontHeight(8);
            document_dpl_chs.writeTextScalable_CHS(data.plu_Code + "", "00", 170, 35, parameters_chs); //打印PLU

            parameters_chs.setFontWidth(12);
            parameters_chs.setFontHeight(12);
            document_dpl_chs.writeTextScalable_CHS(data.printDay, "00", 120, 20, parameters_chs); //打印日期

            //设置标签格式为透明
            document_dpl_chs.setLabelFormat(DocumentDPL_CHS.Label_Format.Transparent_Mode);
            document_dpl_chs.writeLine(140, 85, 37, 2); //画线

            // The barcode uses its own parameters object, so the text font sizes do not apply to
            // it. Rotation is set again so the barcode turns with the text.
            ParametersDPL_CHS parametersBarCode_chs = new ParametersDPL_CHS();
            parametersBarCode_chs.setWideBarWidth(40);
            parametersBarCode_chs.setNarrowBarWidth(0);
            parametersBarCode_chs.setSymbolHeight(20);
            parametersBarCode_chs.setRotate(ParametersDPL_CHS.Rotation.Rotate_90);

            // The barcode encodes plu_Code, the same value printed as text above it.
            document_dpl_chs.writeBarCode("W1j", data.plu_Code + "", 180, 50, parametersBarCode_chs); //在x=180,y=50处打印条码，W1j表示选择条码格式
            // Uses the clamped printNum, so at least one copy is always requested.
            document_dpl_chs.setPrintQuantity(printNum); //设置要打印几份


            //向打印机发送打印机切刀设置
            connection.write("%02M0500\r");
            // Both raw strings go out on every print call, before the document, over the same open
            // connection.
            connection.write("%02KcLW0191\r");

            // Success is reported as soon as write returns. No reply from the printer is read, so
            // code "0" means the bytes were written, not that the label came out.
            connection.write(document_dpl_chs.getDocumentData()); //向打印机发送打印内容
            HashMap<String, String> map = new HashMap<>();
            map.put("code", 0 + "");
            map.put("msg", "打印成功");
            if (uniJSCallback != null) {
                uniJSCallback.invoke(new Gson().toJson(map));
            }
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("code", 1 + "");
            map.put("msg", e.getMessage() + "");
            if (uniJSCallback != null) {
                uniJSCallback.invoke(new Gson().toJson(map));
            }
        }
    }




    /**
     * Same flow as startPortalBluePrint, but no rotation is set, and every text, line and barcode
     * position is different. Its null-data message is shorter.
     */
    @UniJSMethod(uiThread = false)
    public void startHorizontalBluePrint(String println, UniJSCallback uniJSCallback)  {
        try {
            BlueData data = new Gson().fromJson(println, BlueData.class);
            if (data == null) { //如果打印数据为空，提示异常
                HashMap<String, String> map = new HashMap<>();
                map.put("code", 1 + "");
                map.put("msg", "打印数据异常");
                if (uniJSCallback != null) {
                    uniJSCallback.invoke(new Gson().toJson(map));
                }
                return;
            }

            if (connection == null || !(data.printNo + "").equals(address)) { //首先判断蓝牙连接是否为空或换了打印机，在连接蓝牙
                if (connection != null) {
                    connection.close();
                }
                connection = Connection_Bluetooth.createClient(data.printNo + "", true);
                address = data.printNo + "";
            }
            if (!connection.getIsOpen()) { //如果连接为断开状态，则连接蓝牙
                connection.open();
            }
            //重新判断是否连接蓝牙成功
            if (!connection.getIsOpen()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("code", 1 + "");
                map.put("msg", "打印机连接失败");
                if (uniJSCallback != null) {
                    uniJSCallback.invoke(new Gson().toJson(map));
                }
                return;
            }


            DocumentDPL_CHS document_dpl_chs = new DocumentDPL_CHS();
            int printNum = data.printNum; //打印多少份
            if (printNum <= 0) {
                printNum = 1;
            }
            document_dpl_chs.clear();  //清空打印内容

            // With no setRotate call, text is drawn at the library's default rotation. This is the
            // only difference in the parameters from the rotated method.
            ParametersDPL_CHS parameters_chs = new ParametersDPL_CHS();
            parameters_chs.setSBSymbolSet(ParametersDPL_CHS.SingleByteSymbolSet.UTF8);
            parameters_chs.setFontWidth(14);
            parameters_chs.setFontHeight(14);
            // Here goodsName is also concatenated with "", so a missing name prints as "null".
            document_dpl_chs.writeTextScalable_CHS(data.goodsName + "", "50", 129, 10, parameters_chs); //打印产品名称

            parameters_chs.setFontWidth(10);
            parameters_chs.setFontHeight(10);
            document_dpl_chs.writeTextScalable_CHS("条码：", "50", 110, 10, parameters_chs); //打印条码标头

            parameters_chs.setFontWidth(10);
            parameters_chs.setFontHeight(10);
            document_dpl_chs.writeTextScalable_CHS(data.balanceCode + "", "00", 110, 43, parameters_chs); //打印条码数字

            parameters_chs.setFontWidth(10);
            parameters_chs.setFontHeight(10);
            document_dpl_chs.writeTextScalable_CHS("原价：", "50", 90, 10, parameters_chs); //打印原价标头

            parameters_chs.setFontWidth(14);
            parameters_chs.setFontHeight(14);
            document_dpl_chs.writeTextScalable_CHS("清仓价：", "50", 90, 85, parameters_chs); //打印清仓价标头

            parameters_chs.setFontWidth(11);
            parameters_chs.setFontHeight(11);
            document_dpl_chs.writeTextScalable_CHS(data.oldPrice + "", "00", 65, 14, parameters_chs); //打印原价

            parameters_chs.setFontWidth(16);
            parameters_chs.setFontHeight(16);
            document_dpl_chs.writeTextScalable_CHS(data.clearingPrice + "", "00", 65, 93, parameters_chs); //打印清仓价

            parameters_chs.setFontWidth(8);
            parameters_chs.setFontHeight(8);
            document_dpl_chs.writeTextScalable_CHS(data.plu_Code + "", "00", 25, 19, parameters_chs); //打印PLU

            parameters_chs.setFontWidth(12);
            parameters_chs.setFontHeight(12);
            document_dpl_chs.writeTextScalable_CHS(data.printDay, "00", 10, 95, parameters_chs); //打印日期

            //设置标签格式为透明
            document_dpl_chs.setLabelFormat(DocumentDPL_CHS.Label_Format.Transparent_Mode);
            // The line arguments differ from the rotated layout's (70, 10, 2, 40 versus 140, 85,
            // 37, 2), matching this layout's orientation.
            document_dpl_chs.writeLine(70, 10, 2, 40); //画线

            // The barcode parameters match the rotated method's bar widths and symbol height but
            // leave rotation unset.
            ParametersDPL_CHS parametersBarCode_chs = new ParametersDPL_CHS();
            parametersBarCode_chs.setWideBarWidth(40);
            parametersBarCode_chs.setNarrowBarWidth(0);
            parametersBarCode_chs.setSymbolHeight(20);


            // Placed at 38, 10; it still encodes plu_Code, printed as text at 25, 19.
            document_dpl_chs.writeBarCode("W1j", data.plu_Code + "", 38, 10, parametersBarCode_chs); //在x=38,y=10处打印条码，W1j表示选择条码格式
            document_dpl_chs.setPrintQuantity(printNum); //设置要打印几份


            //向打印机发送打印机切刀设置
            connection.write("%02M0500\r");
            connection.write("%02KcLW0191\r");

            connection.write(document_dpl_chs.getDocumentData()); //向打印机发送打印内容
            HashMap<String, String> map = new HashMap<>();
            map.put("code", 0 + "");
            map.put("msg", "打印成功");
            if (uniJSCallback != null) {
                uniJSCallback.invoke(new Gson().toJson(map));
            }
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("code", 1 + "");
            map.put("msg", e.getMessage() + "");
            if (uniJSCallback != null) {
                uniJSCallback.invoke(new Gson().toJson(map));
            }
        }
    }

    /**
     * Gson fills this from the JSON string by field name, so keys must match exactly, including
     * "plu_Code". Keys that are absent leave Strings null and printNum 0. Prices are kept as
     * strings and printed as given, with no number formatting.
     */
    class BlueData {

        public String printNo;
        public int printNum;
        public String goodsName;
        public String oldPrice;
        public String clearingPrice;
        public String balanceCode;
        public String plu_Code;
        public String printDay;
    }

}
