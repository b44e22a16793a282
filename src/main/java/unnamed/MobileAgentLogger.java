/*
 * Process-wide wrapper that reports user events to MobileAgent, keyed by the user key from
 * ChannelConfig. The first getInstance call builds the ChannelConfig and initialises MobileAgent
 * with its app key and channel. Later calls return that same instance and ignore their context.
 * listenStart sends a start event and resets the counter that allows listenActivate to report only
 * once until the next start.
 */
package unnamed;

import android.content.Context;

import com.chinaMobile.MobileAgent;
import com.iflytek.yd.util.log.Logging;

/**
 * @Function cpa日志记录
 */
public class MobileAgentLogger
{
    private static MobileAgentLogger instance = null;    // 单例
    private ChannelConfig config;    // 配置项
    private Context context;    // 上下文
    /**
     * Number of activations reported since the last listenStart; listenActivate stops reporting at
     * 1.
     */
    private int listenCount = 0;    // 计数
    /**
     * @Function 构造函数，传入上下文，创建channel的配置item
     * @param context
     */
    private MobileAgentLogger(Context context)
    {
        this.context = context;
        config = new ChannelConfig(context);
        initAgent();
    }
    
    public static synchronized MobileAgentLogger getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MobileAgentLogger(context);
        }
        return instance;
    }
    
    private void initAgent()
    {
        MobileAgent.init(context, config.getAppKey(), config.getChannel());
        Logging.i("ViaFly_MobileAgentLogger", "initAgent OK " + 
                " appKey=" + config.getAppKey() + 
                " Channel=" + config.getChannel());
    }
    
    /**
     * @Function 初始化，记录开始
     */
    public void listenStart()
    {
        // The user key is recomputed on every call, so a changed SIM or uid shows up in the next
        // event.
        String userId = config.getUserId();
        MobileAgent.listenUser(context, userId, "start");

        Logging.i("ViaFly_MobileAgentLogger", "listenStart OK " +
                " uid=" + userId);
        
        //初始化计数器为零
        listenCount = 0;
    }
    
    /**
     * @Function 记录用户的操作
     * @param realAction
     */
    public void listenOperation(String realAction)
    {
        //获取用户的id
        String userId = config.getUserId();
        //记录传入的操作码
        MobileAgent.listenUser(context, userId, realAction);
        
        Logging.i("ViaFly_MobileAgentLogger", "listenOperation OK " +
                " uid=" + userId + " code=" + realAction);
    }
    
    /**
     * @Function 激活，记录user信息；计数器重置前只记录一次
     */
    public void listenActivate()
    {
        // Example: start, activate, activate sends one activation and logs a skip for the second.
        // Another start resets the count, so the next activate is sent again.
        if (listenCount >= 1)
        {
            Logging.i("ViaFly_MobileAgentLogger", "listenUser not listen. size > 1");
            return;
        }
        
        String userId = config.getUserId();
        MobileAgent.listenUser(context, userId, "activate");
        listenCount++;
        
        Logging.i("ViaFly_MobileAgentLogger", "listenUser OK count=" + listenCount + "\u3000uid=" + userId);
    }
}
