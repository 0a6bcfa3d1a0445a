/*
 * Callback that receives one loaded page of community moments, its page number and whether every
 * page has now been loaded.
 */
package cn.taltatra.mycar.community;

import cn.taltatra.mycar.bean.CommunityDynamicBean;

import java.util.ArrayList;

public interface CommunityDynamicListener{
	
	/**
	 * 数据加载完成
	 * @param page
	 * 	加载的哪一页
	 * @param datas
	 * 	动态列表
	 * @param isEnd
	 * 	是否已全部加载
	 */
	public void onDataLoaded(int page,
			ArrayList<CommunityDynamicBean> datas, boolean isEnd);

}
