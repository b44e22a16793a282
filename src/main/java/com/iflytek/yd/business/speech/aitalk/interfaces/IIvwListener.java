/*
 * IvwEngine reports detected ids through onIvwResult and nonzero codes through onIvwError.
 */
package com.iflytek.yd.business.speech.aitalk.interfaces;

public abstract interface IIvwListener
{
  public abstract void onIvwError(int errorCode);

  public abstract void onIvwResult(int id);
}
