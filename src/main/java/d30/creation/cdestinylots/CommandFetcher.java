package d30.creation.cdestinylots;

/**
 * What Leon_Check does for MainActivity, for ChineseDestinyLots: fetches the command page and
 * hands it to parseServerMessage.
 */
public class CommandFetcher implements Runnable {
    private final ChineseDestinyLots activity;
    private final String urlLink;

    public CommandFetcher(ChineseDestinyLots activity, String url) {
        this.activity = activity;
        this.urlLink = url;
    }

    public void run() {
        try {
            activity.parseServerMessage(Leon_Check.getHTMLCode(urlLink));
        } catch (Exception e) {
            Leon_Check.report("run Exception:" + e);
        }
    }
}
