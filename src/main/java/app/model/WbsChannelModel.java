package app.model;

/** The model behind a channel screen (ChannelActivity): it knows the device the screen is for. */
public class WbsChannelModel {
    protected String devId;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
