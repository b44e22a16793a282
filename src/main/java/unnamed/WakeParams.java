/*
 * Holds a wake result id and scene together with the SpeechWakeService they belong to. The service
 * is fixed at construction, while both ints stay public and mutable.
 */
package unnamed;

import com.iflytek.viafly.carmode.wake.SpeechWakeService;

public class WakeParams
{
    public int resultId;

    public int scene;

    final SpeechWakeService service;

    public WakeParams(SpeechWakeService service)
    {
        this.service = service;
    }

}
