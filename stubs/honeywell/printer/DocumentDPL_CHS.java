package honeywell.printer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the printer SDK's DPL document: keeps one DPL record per write call, in call
 * order, and builds the whole label from them.
 */
public class DocumentDPL_CHS {

    /** Label formats, by their DPL command. */
    public enum Label_Format {
        Transparent_Mode("A2");

        final String command;

        Label_Format(String command) {
            this.command = command;
        }
    }

    /** Bar widths above 9 dots are written as letters. */
    private static final String WIDTHS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private final List<String> records = new ArrayList<>();
    private ParametersDPL_CHS.SingleByteSymbolSet symbolSet;
    private Label_Format labelFormat;
    private int printQuantity = 1;

    public void clear() {
        records.clear();
    }

    public void setLabelFormat(Label_Format labelFormat) {
        this.labelFormat = labelFormat;
    }

    public void setPrintQuantity(int printQuantity) {
        this.printQuantity = printQuantity;
    }

    /** Text in scalable font 9, fontId naming the font, sized in points by the parameters. */
    public void writeTextScalable_CHS(String text, String fontId, int row, int column, ParametersDPL_CHS parameters) {
        if (parameters.symbolSet != null) {
            symbolSet = parameters.symbolSet;
        }
        records.add(String.format("%c911S%s%04d%04dP%03dP%03d%s", parameters.rotate.digit, fontId, row, column,
                parameters.fontHeight, parameters.fontWidth, text));
    }

    public void writeBarCode(String type, String data, int row, int column, ParametersDPL_CHS parameters) {
        records.add(String.format("%c%s%c%c%03d%04d%04d%s", parameters.rotate.digit, type,
                WIDTHS.charAt(parameters.wideBarWidth), WIDTHS.charAt(parameters.narrowBarWidth),
                parameters.symbolHeight, row, column, data));
    }

    public void writeLine(int row, int column, int width, int height) {
        records.add(String.format("1X11000%04d%04dL%03d%03d", row, column, width, height));
    }

    public byte[] getDocumentData() {
        StringBuilder label = new StringBuilder("\u0002L\r").append("D11\r");
        if (labelFormat != null) {
            label.append(labelFormat.command).append('\r');
        }
        if (symbolSet != null) {
            label.append("yS").append(symbolSet.code).append('\r');
        }
        for (String record : records) {
            label.append(record).append('\r');
        }
        label.append(String.format("Q%04d\r", printQuantity)).append("E\r");
        return label.toString().getBytes(StandardCharsets.UTF_8);
    }
}
