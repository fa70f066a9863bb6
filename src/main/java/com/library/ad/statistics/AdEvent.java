/*
 * Static entry points that hand events and upload requests to the StatisticsManager singleton,
 * both gated by one global switch.
 */
package com.library.ad.statistics;

public class AdEvent {
	/**
	 * When false, add and uploadInfo return without reaching StatisticsManager.
	 */
	public static boolean eventSwitch = true;
	
	public static void add(EventBean... eventBean){
		if (!eventSwitch) 
			return;
		
		StatisticsManager.instance().saveEvent(eventBean);
	}

    /**
     * 主动上传数据
     * 如需立刻上传统计数据，请调用此方法
     */
    public static void uploadInfo() {
        if (!eventSwitch)
            return;

        StatisticsManager.instance().flush();
        StatisticsManager.instance().uploadInfo();
    }
}
