/*
 * UI contract for a settings screen: setters for a value, flags, an index, audio state and a
 * range, plus status read-back and refresh, apply and cancel actions.
 */
package devsettings;

public interface SettingsView  {

    void setValue(String name);
    void setFlag(boolean show);
    void setOption(boolean option);
    void setEnabled(boolean enabled);
    void setIndex(int index);
    void setName2(String name2);

    void setAudioState(boolean enabled, boolean muted);
    void setRange(int min, int progress);
    String getStatus();
    void refresh();
    void apply();
    void cancel();
}
