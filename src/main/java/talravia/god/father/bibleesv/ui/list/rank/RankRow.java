/*
 * Holds one RankService.RankEntry for RankAdapter, which reads the entry field when it draws the
 * row.
 */
package talravia.god.father.bibleesv.ui.list.rank;

import talravia.god.father.bibleesv.logic.network.RankService;

/**
 * One row of a rank list. An entry with rank 0 is the header row.
 */
public class RankRow {
    public RankService.RankEntry entry;

    public RankRow(RankService.RankEntry entry) {
        this.entry = entry;
    }
}
