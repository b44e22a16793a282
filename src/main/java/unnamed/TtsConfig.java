/*
 * Holds the synthesis parameters for one SpeechSynthesizer. Values are set either through the
 * typed setters or through setParam, which maps string keys to those setters and parses each value
 * with StringUtil.parseInt. Most values are stored as given, but pitch is rescaled when it is set,
 * so getPitch returns the scaled value and not the input.
 */
package unnamed;

import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;

class TtsConfig
{

    // 主播者
    private int roleCn;
    private int roleEn;

    private int effect;
    private int speed;
    private int pitch;
    private int volume;

    /**
     * Read when handling TTS_ADD: with the local engine loaded, 1 sends text to Msc and any other
     * value sends it to speakInternal.
     */
    private int type;

    /**
     * When this is 1, MscPlayerThread also writes the played audio to the cached WAV file through
     * TtsWavWriter.
     */
    private int webCache;
    private int webCacheCount;

    private String mscRole;
    private int readNumber;

    private int playType;

    final SpeechSynthesizer synthesizer;

    public int getRoleCn()
    {
        return roleCn;
    }

    public void setVolume(int volume)
    {
        this.volume = volume;
    }

    public void setMscRole(String mscRole)
    {
        this.mscRole = mscRole;
    }

    /**
     * Keys must match exactly, including case, and an unknown key leaves every value unchanged.
     */
    public void setParam(String key, String value)
    {
        if ("msc_role".equals(key))
        {
            // 主播音
            setMscRole(value);
        }
        else if ("role_cn".equals(key))
        {
            // 中文主播音
            setRoleCn(StringUtil.parseInt(value));
        }
        else if ("role_en".equals(key))
        {
            // 英文主播音
            setRoleEn(StringUtil.parseInt(value));
        }
        else if ("effect".equals(key))
        {
            // 音效
            setEffect(StringUtil.parseInt(value));
        }
        else if ("speed".equals(key))
        {
            // 语速
            setSpeed(StringUtil.parseInt(value));
        }
        else if ("pitch".equals(key))
        {
            // 音调
            setPitch(StringUtil.parseInt(value));
        }
        else if ("stream".equals(key))
        {
            // 音频流
            setStream(StringUtil.parseInt(value));
        }
        else if ("type".equals(key))
        {
            // 合成类型
            setType(StringUtil.parseInt(value));
        }
        else if ("web_cache".equals(key))
        {
            // 在线缓存开关
            setWebCache(StringUtil.parseInt(value));
        }
        else if ("web_cache_count".equals(key))
        {
            // 本地缓存的数量
            setWebCacheCount(StringUtil.parseInt(value));
        }
        else if ("msc_tts_web_time_out".equals(key))
        {
            // The value is in milliseconds, and MscPlayerThread schedules its timeout task only
            // when it is above zero.
            setMscTtsWebTimeout(StringUtil.parseInt(value));
        }
        else if ("msc_read_number".equals(key))
        {
            setReadNumber(StringUtil.parseInt(value));
        }
        else if ("play_type".equals(key))
        {
            setPlayType(StringUtil.parseInt(value));
        }
        else if ("volume".equals(key))
        {
            setVolume(StringUtil.parseInt(value));
        }
    }

    public int getRoleEn()
    {
        return roleEn;
    }

    public void setRoleCn(int roleCn)
    {
        this.roleCn = roleCn;
    }

    public int getEffect()
    {
        return effect;
    }

    public void setRoleEn(int roleEn)
    {
        this.roleEn = roleEn;
    }

    public int getSpeed()
    {
        return speed;
    }

    public void setEffect(int effect)
    {
        this.effect = effect;
    }

    public int getPitch()
    {
        return pitch;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
        Logging.d("SPEECH_SpeechSynthesizer", "tts speed = " + speed + " ==>" + this.speed);
    }

    public int getVolume()
    {
        return volume;
    }

    public void setPitch(int pitch)
    {
        // Centres the input on 50 and scales it by 655: 50 gives 0, 100 gives 32750 and 0 gives
        // -32750. Passing the result of getPitch back in would scale it twice.
        this.pitch = (pitch - 50) * 655;
    }

    // tts parameter
    private int stream;
    private int mscTtsWebTimeout;

    public int getStream()
    {
        return stream;
    }

    public void setStream(int stream)
    {
        this.stream = stream;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getMscRole()
    {
        return mscRole;
    }

    public void setWebCache(int webCache)
    {
        this.webCache = webCache;
    }

    public int getWebCache()
    {
        return webCache;
    }

    public void setWebCacheCount(int webCacheCount)
    {
        this.webCacheCount = webCacheCount;
    }

    public int getMscTtsWebTimeout()
    {
        return mscTtsWebTimeout;
    }

    public void setMscTtsWebTimeout(int mscTtsWebTimeout)
    {
        this.mscTtsWebTimeout = mscTtsWebTimeout;
    }

    public int getReadNumber()
    {
        return readNumber;
    }

    public void setReadNumber(int readNumber)
    {
        this.readNumber = readNumber;
    }

    public int getPlayType()
    {
        return playType;
    }

    public void setPlayType(int playType)
    {
        this.playType = playType;
    }

    public TtsConfig(SpeechSynthesizer synthesizer)
    {
        super();
        this.synthesizer = synthesizer;
        roleCn = 0;
        roleEn = 0;
        effect = 0;
        speed = 0;
        pitch = 0;
        volume = 0;
        type = 0;
        webCache = 0;
        // Defaults: web cache count 1, Msc role vixy, readNumber -1, stream 3, no web timeout, and
        // all other values 0. The stored pitch of 0 equals what setPitch(50) produces.
        webCacheCount = 1;
        mscRole = "vixy";
        readNumber = -1;
        stream = 3;
        mscTtsWebTimeout = 0;
        playType = 0;
    }
}
