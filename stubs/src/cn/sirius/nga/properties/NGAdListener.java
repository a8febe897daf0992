// Stand-in for the NGA ad SDK's callbacks shared by all ad kinds.
package cn.sirius.nga.properties;

public interface NGAdListener {
    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int code, String msg);

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);
}
