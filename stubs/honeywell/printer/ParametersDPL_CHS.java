package honeywell.printer;

/**
 * Replacement for the printer SDK's DPL parameters: the settings that one text or bar code record
 * of a DocumentDPL_CHS is written with.
 */
public class ParametersDPL_CHS {

    /** Single byte symbol sets, by their DPL code. */
    public enum SingleByteSymbolSet {
        UTF8("U8");

        final String code;

        SingleByteSymbolSet(String code) {
            this.code = code;
        }
    }

    /** Rotations, by the digit that starts a DPL record. */
    public enum Rotation {
        Rotate_0('1'),
        Rotate_90('2');

        final char digit;

        Rotation(char digit) {
            this.digit = digit;
        }
    }

    SingleByteSymbolSet symbolSet;
    Rotation rotate = Rotation.Rotate_0;
    int fontWidth;
    int fontHeight;
    int wideBarWidth;
    int narrowBarWidth;
    int symbolHeight;

    public void setSBSymbolSet(SingleByteSymbolSet symbolSet) {
        this.symbolSet = symbolSet;
    }

    public void setRotate(Rotation rotate) {
        this.rotate = rotate;
    }

    public void setFontWidth(int fontWidth) {
        this.fontWidth = fontWidth;
    }

    public void setFontHeight(int fontHeight) {
        this.fontHeight = fontHeight;
    }

    public void setWideBarWidth(int wideBarWidth) {
        this.wideBarWidth = wideBarWidth;
    }

    public void setNarrowBarWidth(int narrowBarWidth) {
        this.narrowBarWidth = narrowBarWidth;
    }

    public void setSymbolHeight(int symbolHeight) {
        this.symbolHeight = symbolHeight;
    }
}
