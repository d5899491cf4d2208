/* Posted when a coin task may have finished, so the welfare page reloads its task list. */
package com.sydevia.data.eventbusbean;

public class CoinTaskCheckEvent {
}
