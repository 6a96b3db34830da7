/*
 * A host component with nothing beyond its owner and initialized state.
 */
package measurement;

public class SessionComponent extends HostComponent {

    public SessionComponent(MeasurementHost owner) {
        super(owner);
    }
}
