/*
 * Builds one of each server service around the same Hub, so all of them share its PrimarySource;
 * callers reach them through the public fields.
 */
package talravia.god.father.bibleesv.logic.network;

/**
 * The services of the app's server. Each reaches the server through its Hub's PrimarySource.
 */
public class SecondarySource {

    public SecondarySource(Hub hub)
    {
        account = new AccountService(hub);
        profile = new ProfileService(hub);
        rank = new RankService(hub);
        auth = new ProfileCallbacks(hub);
    }

    public AccountService account;
    public ProfileService profile;
    public RankService rank;
    public ProfileCallbacks auth;
}
