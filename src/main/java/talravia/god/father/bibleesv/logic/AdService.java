package talravia.god.father.bibleesv.logic;

/**
 * The advertising service. This build shows no ads, so it holds nothing.
 */
public class AdService {
}
