/*
 * One loaded startup ad: its title and the page a logo tap opens. StartupAdManager holds it once an
 * ad is ready and releases it in destroy.
 */
package ads;

public class AdPresenter {
    public String title;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void release() {
        title = null;
        url = null;
    }
}
