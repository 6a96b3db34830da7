// Stand-in for the on-device barcode detector: it holds no model, and only tracks its release.
package barcode;

public class BarcodeDetector {

    public boolean released;

    public void release() {
        released = true;
    }
}
