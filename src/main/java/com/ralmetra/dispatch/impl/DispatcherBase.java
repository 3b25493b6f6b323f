/*
 * Abstract base that adds nothing to Dispatcher.
 */
package com.ralmetra.dispatch.impl;

import com.ralmetra.dispatch.Dispatcher;

public abstract class DispatcherBase  implements Dispatcher {

}
