package cn.taltatra.mycar.getui;

import com.igexin.sdk.PushService;

/**
 * 个推的推送服务，交给 PushManager.initialize；工作都在 PushService 里。
 */
public class GTPushService extends PushService {
}
