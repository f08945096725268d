// Stand-in for the RenlaRix ad SDK (a vendor not served here): video click-through behaviour.
package com.renlarix.sdk.video;

public enum ClickthroughBehaviour { CTA_ONLY }
