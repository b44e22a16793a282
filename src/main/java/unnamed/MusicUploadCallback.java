/*
 * Handles the outcome of download reports through MusicDownLoadService's static accessors, with
 * type 8 for music and 10 for tones. On success, the current item's durl is removed from the
 * matching info map and the head of the matching queue is dropped. The retry count is then reset
 * and the next report is processed. On error, the same report is resent while the count is below
 * 3, and after that the item is dropped as on success. Errors for other types change nothing.
 */
package unnamed;

import com.iflytek.viafly.chinamobile.music.MusicDownLoadService;

public class MusicUploadCallback implements UpReportCallback {

    final MusicDownLoadService musicDownLoadService;

    public MusicUploadCallback(MusicDownLoadService musicDownLoadService) {
        this.musicDownLoadService = musicDownLoadService;
    }

    @Override
    public void onError(String resultCode, int businessType) {
        AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"up report error  onError()"
                + "errorCode = " + resultCode);
        if (businessType == 8) {
        	AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"requestType = " + businessType);
            // retry the report up to 3 times
            if (MusicDownLoadService.getReportCount(musicDownLoadService) < 3) {
            	// Counting from 0, errors at counts 0, 1 and 2 each trigger a resend, so a report
            	// is sent at most four times before the fourth error drops it.
            	MusicDownLoadService.incrementReportCount(musicDownLoadService);
            	AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"contentid = " + MusicDownLoadService.getCurrentInfo(musicDownLoadService).getContentId());
            	MusicDownLoadService.sendMusicUpReportFor(musicDownLoadService, MusicDownLoadService.getCurrentInfo(musicDownLoadService));
            } else {
            	// The map entry is keyed by the current info's durl, while the queue loses its
            	// first element, whichever item that is.
            	MusicDownLoadService.getMusicInfoMap(musicDownLoadService).remove(MusicDownLoadService.getCurrentInfo(musicDownLoadService).getDurl());
                if (!MusicDownLoadService.getMusicQueue(musicDownLoadService).isEmpty()) {
                	MusicDownLoadService.getMusicQueue(musicDownLoadService).remove(0);
                }
                // Resetting before processReportQueue gives the next item a fresh retry count.
                MusicDownLoadService.setReportCount(musicDownLoadService, 0);
                MusicDownLoadService.processReportQueue(musicDownLoadService);
            }
        } else if (businessType == 10) {
        	AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"requestType = " + businessType);
            // Tones follow the same resend rule, using sendToneUpReportFor and the tone map and
            // queue.
            if (MusicDownLoadService.getReportCount(musicDownLoadService) < 3) {
            	MusicDownLoadService.incrementReportCount(musicDownLoadService);
            	MusicDownLoadService.sendToneUpReportFor(musicDownLoadService, MusicDownLoadService.getCurrentInfo(musicDownLoadService));
            } else {
                MusicDownLoadService.getToneInfoMap(musicDownLoadService).remove(MusicDownLoadService.getCurrentInfo(musicDownLoadService).getDurl());
                if (!MusicDownLoadService.getToneQueue(musicDownLoadService).isEmpty()) {
                	MusicDownLoadService.getToneQueue(musicDownLoadService).remove(0);
                }
                MusicDownLoadService.setReportCount(musicDownLoadService, 0);
                MusicDownLoadService.processReportQueue(musicDownLoadService);
            }
        }
    }

    /**
     * A null result, or a type other than 8 or 10, still resets the count and processes the queue,
     * but drops no item.
     */
    @Override
    public void onResult(OperationResult result, int businessType) {
    	AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"onResult()");
        if (result != null && businessType ==8) {
        	AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"Music DownLoad Up Report Success");
            MusicDownLoadService.getMusicInfoMap(musicDownLoadService).remove(MusicDownLoadService.getCurrentInfo(musicDownLoadService).getDurl());
            if (!MusicDownLoadService.getMusicQueue(musicDownLoadService).isEmpty()) {
            	AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"mMusicDownLoadFinishArrayList remove"
                        + MusicDownLoadService.getCurrentInfo(musicDownLoadService).getContentId());
            	MusicDownLoadService.getMusicQueue(musicDownLoadService).remove(0);
            }
        } else if (result != null && businessType ==10){
        	AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"Tone DownLoad Up Report Success");
        	// For tones, the map entry is removed only when the queue is non-empty, whereas the
        	// music branch removes it regardless.
        	if (!MusicDownLoadService.getToneQueue(musicDownLoadService).isEmpty()) {
        		MusicDownLoadService.getToneInfoMap(musicDownLoadService).remove(MusicDownLoadService.getCurrentInfo(musicDownLoadService).getDurl());
        		AppLogger.logDebug(MusicDownLoadService.getLogTag(musicDownLoadService),"mMusicDownLoadFinishArrayList remove"
                        + MusicDownLoadService.getCurrentInfo(musicDownLoadService).getContentId());
        		MusicDownLoadService.getToneQueue(musicDownLoadService).remove(0);
            }
        }
        MusicDownLoadService.setReportCount(musicDownLoadService, 0);
        MusicDownLoadService.processReportQueue(musicDownLoadService);
    }

}
