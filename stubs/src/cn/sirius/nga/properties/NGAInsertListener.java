// Stand-in for the NGA ad SDK's interstitial ad callbacks.
package cn.sirius.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
