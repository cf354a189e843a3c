/*
 * Bundles a primary source, a secondary source handed this hub, and a throttle timer; throttle is
 * still null while the secondary source is constructed.
 */
package talravia.god.father.bibleesv.logic.network;

public class Hub {

    public Hub()
    {
        primary=new PrimarySource();
        secondary=new SecondarySource(this);
        throttle = new ThrottleTimer();
    }

    public PrimarySource primary;
    public SecondarySource secondary;
    public ThrottleTimer throttle;
}
