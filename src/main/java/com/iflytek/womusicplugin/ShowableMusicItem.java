/*
 * Exposes the text a song row can display: name, singer and duration.
 */
package com.iflytek.womusicplugin;

public interface ShowableMusicItem
{
       public abstract String getShowingSongName();
       public abstract String getShowingSinger();
       public abstract String getShowingDuration();
 }
