/*
 * Runs recognizer commands one at a time, in queue order, on a single worker thread. Callers put
 * AitalkMessage objects on a blocking queue with enqueue, and threadProc takes them while running
 * is true, branching on the action to init, build a grammar, add a lexicon or start talking. Each
 * branch moves the owning recognizer through AitalkStatus values with changeStatus, calls its
 * mAitalkAccessor, then reports the result code to a listener. The message fields dictName,
 * wordIDs, size and mark carry different payload types depending on the action.
 */
package com.iflytek.yd.business.speech.aitalk.impl;

import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.util.thread.BaseThread;

import java.util.concurrent.LinkedBlockingQueue;

final class AitalkMessageThread extends BaseThread {

	/**
	 * Raw queue of AitalkMessage objects; it is created without a capacity, so add does not block
	 * waiting for space.
	 */
	private LinkedBlockingQueue messageQueue;
	/**
	 * Owner whose accessor, context, status and listeners every branch of threadProc reads and
	 * changes.
	 */
	final AitalkRecognizer recognizer;

	private AitalkMessageThread(AitalkRecognizer owner) {
		super();

		messageQueue = new LinkedBlockingQueue();
		recognizer = owner;

	}

	/**
	 * The byte argument is ignored; it only delegates to the private constructor.
	 */
	AitalkMessageThread(AitalkRecognizer owner, byte unused) {
		this(owner);
	}

	/**
	 * Drops pending messages without handling them, returning at once when the queue is empty; a
	 * message already taken by threadProc is not affected.
	 */
	public final void clearQueue() {
		do {
			while (messageQueue.isEmpty())
				return;

			messageQueue.remove();
		} while (true);
	}

	public final void enqueue(AitalkMessage aitalkMessage) {
		messageQueue.add(aitalkMessage);
	}

	@Override
	protected final void threadProc() {
		// take blocks until a message arrives; an interrupt is logged and the loop checks running
		// again, so the thread ends only when running is false.
		while (running) {

			try {

				AitalkMessage message = (AitalkMessage) messageQueue.take();
				int status = 0;

				switch (message.action) {

				case AitalkRecognizer.MSG_INIT: {
					LoggingTime.i("SPEECH_AitalkRecognizer", "onInitAitalk begin ");
					recognizer.changeStatus(AitalkStatus.Initiating);
					// For MSG_INIT, dictName holds the language type, wordIDs the engine config
					// string and size the uid.
					AitalkLangType aitalktype = (AitalkLangType) message.dictName;
					String engineConfig = (String) message.wordIDs;
					int uid = message.size;
					// The previous engine is destroyed first, so a repeated init replaces it.
					recognizer.mAitalkAccessor.destroy();
					status = recognizer.mAitalkAccessor.initEngine(
							recognizer.mContext, aitalktype, engineConfig, uid);
					// A nonzero status means failure: the status goes back to Uninit and
					// mAitalkLangType keeps its previous value.
					if (status != 0) {
						recognizer.changeStatus(AitalkStatus.Uninit);
					} else {
						recognizer.changeStatus(AitalkStatus.Idle);
						recognizer.mAitalkLangType = aitalktype;
					}
					if (recognizer.mInitListener != null) {
						recognizer.mInitListener.onInitFinish(status);
					}
					LoggingTime.i("SPEECH_AitalkRecognizer", "onInitAitalk end ");
					break;
				}
				case AitalkRecognizer.MSG_BUILD_GRAMMAR: {
					LoggingTime.i("SPEECH_AitalkRecognizer",
							"onBuildGrammar begin ");
					// The grammar bytes come in dictName and the request id in size, which is
					// echoed back to onBuildFinish.
					byte[] grammer = (byte[]) message.dictName;
					int buidId = message.size;

					// When changeStatus refuses the move to Building, the build is skipped and -1
					// is reported; after a build attempt the status returns to Idle whatever the
					// result.
					if (recognizer.changeStatus(AitalkStatus.Building)) {
						status = recognizer.mAitalkAccessor
								.buildGrammar(grammer);
						recognizer.changeStatus(AitalkStatus.Idle);
					} else {
						status = -1;
					}

					if (recognizer.mInitListener != null) {
						recognizer.mInitListener.onBuildFinish(buidId, status);
					}

					LoggingTime.i("SPEECH_AitalkRecognizer", "onBuildGrammar end ");
					break;
				}
				case AitalkRecognizer.MSG_ADD_LEXICON: {
					LoggingTime.i("SPEECH_AitalkRecognizer", "onAddLexicon begin ");
					// For lexicons, dictName is the scene name, wordIDs the item names, words the
					// item values, dependGrammars the expressions, size the scene id and mark the
					// request id reported to onAddLexiconFinish.
					String sceneName = (String) message.dictName;
					String[] sceneItemName = (String[]) message.wordIDs;
					String[] sceneItemValue = message.words;
					String[] exprList = message.dependGrammars;
					int scenceId = message.size;
					int addId = message.mark;
					if (recognizer.changeStatus(AitalkStatus.Building)) {
						status = recognizer.mAitalkAccessor.addLexicon(
								sceneName, sceneItemName, sceneItemValue,
								scenceId, exprList);
						recognizer.changeStatus(AitalkStatus.Idle);
					} else {
						status = -1;
					}
					if (recognizer.mInitListener != null) {
						recognizer.mInitListener.onAddLexiconFinish(addId,
								status);
					}
					LoggingTime.i("SPEECH_AitalkRecognizer", "onAddLexicon end ");
					break;
				}
				case AitalkRecognizer.MSG_START: {
					LoggingTime
							.i("SPEECH_AitalkRecognizer", "onStartAitalk begin ");
					String startTxt = (String) message.dictName;
					if (recognizer.changeStatus(AitalkStatus.Running)) {
						// Priority 2 is below Thread.NORM_PRIORITY (5), so the thread runs at
						// lower priority for the duration of startTalk and is restored afterwards.
						setPriority(2);
						recognizer.mAitalkAccessor.startTalk(startTxt,
								recognizer.mSelfAitalklistener);
						setPriority(Thread.NORM_PRIORITY);
						recognizer.changeStatus(AitalkStatus.Idle);
					} else {
						// A refused move to Running is reported through mExtendListener, not the
						// init listener.
						recognizer.mExtendListener
								.onError(800014);
					}
					LoggingTime.i("SPEECH_AitalkRecognizer", "onStartAitalk end ");
					break;
				}

				// Unknown actions are only logged.
				default:
					LoggingTime.e("SPEECH_AitalkRecognizer", "processMessage error "
							+ message.action);
				}
			} catch (InterruptedException e) {
				Logging.i("SPEECH_AitalkRecognizer",
						"threadProc exit InterruptedException");
			}
		}

	}

}
