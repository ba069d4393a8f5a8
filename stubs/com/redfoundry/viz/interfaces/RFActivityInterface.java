// Stand-in for the view engine's activity interface: how the engine reaches an activity's LoadView.
package com.redfoundry.viz.interfaces;

import com.redfoundry.viz.LoadView;

public interface RFActivityInterface {
	LoadView getLoadView();
}
