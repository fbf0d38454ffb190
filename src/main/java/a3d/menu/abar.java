package a3d.menu;

public class abar {
    static final int CLOSE = 0;
    static final int OPEN = 1;
    static final int CLOSED = 2;
    static final int OPENED = 3;

    int barstatus = CLOSE;
    int buttonAmount;

    String[] buttonName;
    boolean isUrl;
    String url;

    String target = decodeString("");

    public void setNumberButton(int i) {
        this.buttonAmount = i;
        this.buttonName = new String[this.buttonAmount];
    }

    public void addNextButtonName(String str) {
        // stores the name in the first free slot; a full list is left unchanged
        for (int i = 0; i < this.buttonAmount; i++) {
            if (abutton.mode != 0 || this.buttonName[i] == null) {
                this.buttonName[i] = str;
                return;
            }
        }
    }

    // XOR-decodes a string constant with a five-character repeating key
    private static String decodeString(String str) {
        char[] ac = str.toCharArray();
        int i = 0;
        while (i < ac.length) {
            char c;
            switch (i % 5) {
                default:
                    c = '\u0002';
                    break;
                case 0:
                    c = '\'';
                    break;
                case 1:
                    c = '@';
                    break;
                case 2:
                    c = 'r';
                    break;
                case 3:
                    c = '\u0003';
                    break;
            }
            ac[i] = (char) (ac[i] ^ c);
            i++;
        }
        return new String(ac);
    }

}
