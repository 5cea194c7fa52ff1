/*
 * Watches a set of notify listeners, each a circle given by a converted centre and a radius, and
 * calls a listener's onNotify when a location fix overlaps its circle, at most three times per
 * listener. Fixes from the client reach checkLocation through NotifyLocationListener. The alarm
 * broadcast caught by TimerReceiver asks the client for a new fix, so the loop runs fix, check,
 * alarm, broadcast, request. nearestGap sets how long the alarm waits, and recheckSoon cuts that
 * wait to 10 s after a notification. addListener registers the receiver, and release cancels the
 * alarm and unregisters it.
 */
package com.baidu.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import java.util.ArrayList;
import java.util.Iterator;

public class NotifyCache implements a1, m
{
  public static final String TIMER_NOTIFY_ACTION = "android.com.baidu.location.TIMER.NOTIFY";
  /**
   * Holds BDNotifyListener items; null until the first addListener, so each reader checks for
   * null.
   */
  private ArrayList notifyListeners = null;
  /**
   * Smallest positive gap, in metres, between a fix's accuracy circle and a listener circle. It is
   * only ever lowered, so it starts at Float.MAX_VALUE and then gives the 600000 ms tier.
   */
  private float nearestGap = Float.MAX_VALUE;
  private BDLocation lastLocation = null;
  private long lastLocationTime = 0L;
  private LocationClient client = null;
  private Context context = null;
  /**
   * Delay of the pending alarm in ms; 0 means scheduleTimer sets a new alarm whatever is running.
   */
  private int timerDelay = 0;
  private long timerSetTime = 0L;
  /**
   * Set when a notification leaves its listener below three calls, so the next scheduleTimer picks
   * the 10000 ms delay once.
   */
  private boolean recheckSoon = false;
  private PendingIntent timerIntent = null;
  private AlarmManager alarmManager = null;
  private TimerReceiver timerReceiver = null;
  private NotifyLocationListener locationListener = new NotifyLocationListener();
  private boolean receiverRegistered = false;

  public NotifyCache(Context context, LocationClient client)
  {
    this.context = context;
    this.client = client;
    // Fixes requested for notify checks arrive through locationListener, which passes them to checkLocation.
    this.client.registerNotifyLocationListener(this.locationListener);
    this.alarmManager = ((AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE));
    this.timerReceiver = new TimerReceiver();
    this.receiverRegistered = false;
  }

  // The farther the nearest notify area, the longer the timer waits
  private void scheduleTimer()
  {
    if (hasListenerBelowCap())
    {
      // Example: nearestGap 800 is not above 1000 but is above 500, so the delay is 60000. A gap
      // of 300 keeps 10000.
      int delay = 10000;
      if (this.nearestGap > 5000.0F)
        delay = 600000;
      else if (this.nearestGap > 1000.0F)
        delay = 120000;
      else if (this.nearestGap > 500.0F)
        delay = 60000;
      if (this.recheckSoon)
      {
        this.recheckSoon = false;
        delay = 10000;
      }
      // timerSetTime + timerDelay - now is the time left on the running timer. For example, a 120000 ms timer set
      // 30000 ms ago has 90000 left, so a 60000 delay replaces it but 600000 does not. When timerDelay is
      // 0, a timer is always set.
      if ((this.timerDelay == 0) || (delay <= this.timerSetTime + this.timerDelay - System.currentTimeMillis()))
      {
        this.timerDelay = delay;
        this.timerSetTime = System.currentTimeMillis();
        setTimer(this.timerDelay);
      }
    }
  }

  private boolean hasListenerBelowCap()
  {
    boolean active = false;
    if ((this.notifyListeners == null) || (this.notifyListeners.isEmpty()))
      return active;
    Iterator iterator = this.notifyListeners.iterator();
    while (iterator.hasNext())
    {
      BDNotifyListener listener = (BDNotifyListener)iterator.next();
      // Notified counts onNotify calls; a listener takes part only while the count is below 3.
      if (listener.Notified < 3)
        active = true;
    }
    return active;
  }

  private void setTimer(long delay)
  {
    try
    {
      if (this.timerIntent != null)
        this.alarmManager.cancel(this.timerIntent);
      Intent intent = new Intent(TIMER_NOTIFY_ACTION);
      // Request code 0 with FLAG_UPDATE_CURRENT names the same broadcast each time, and the cancel
      // above drops the earlier alarm. Any exception here is swallowed, so no alarm may be set.
      this.timerIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      if (this.timerIntent != null)
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, delay + System.currentTimeMillis(), this.timerIntent);
      return;
    }
    catch (Exception e)
    {
    }
  }

  private void checkLocation(BDLocation location)
  {
    // Fixes of any other type are not matched against listeners; an alarm in 120000 ms asks for
    // another fix. This path sets no timerDelay or timerSetTime.
    if ((location.getLocType() != 61) && (location.getLocType() != 161) && (location.getLocType() != 65))
    {
      setTimer(120000L);
      return;
    }
    // A fix within 5000 ms of the last accepted one is dropped before lastLocation changes.
    if (System.currentTimeMillis() - this.lastLocationTime < 5000L)
      return;
    if (this.notifyListeners == null)
      return;
    this.lastLocation = location;
    this.lastLocationTime = System.currentTimeMillis();
    float[] distance = new float[1];
    float nearest = Float.MAX_VALUE;
    Iterator iterator = this.notifyListeners.iterator();
    while (iterator.hasNext())
    {
      BDNotifyListener listener = (BDNotifyListener)iterator.next();
      Location.distanceBetween(location.getLatitude(), location.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, distance);
      // Centre distance minus both radii. Example: 1200 m apart, radius 200, accuracy 50 gives
      // 950, which is outside. 300 m apart gives 50, which is also outside, and 200 m apart gives
      // -50, which overlaps.
      float gap = distance[0] - listener.mRadius - location.getRadius();
      if (gap <= 0.0F)
      {
        // Areas already entered leave nearest unchanged, so nearest ends as the smallest positive gap.
        gap = nearest;
        if (listener.Notified < 3)
        {
          listener.Notified = (1 + listener.Notified);
          // The listener is passed the centre-to-centre distance, not the gap.
          listener.onNotify(location, distance[0]);
          if (listener.Notified < 3)
            this.recheckSoon = true;
        }
      }
      else if (!(gap < nearest))
      {
        gap = nearest;
      }
      nearest = gap;
    }
    if (nearest < this.nearestGap)
      this.nearestGap = nearest;
    // Zeroing timerDelay makes scheduleTimer reschedule regardless of the running timer.
    this.timerDelay = 0;
    scheduleTimer();
  }

  public void release()
  {
    if (this.timerIntent != null)
      this.alarmManager.cancel(this.timerIntent);
    this.lastLocation = null;
    this.lastLocationTime = 0L;
    // receiverRegistered keeps unregisterReceiver from running on a receiver that is not registered, which would
    // throw.
    if (this.receiverRegistered)
      this.context.unregisterReceiver(this.timerReceiver);
    this.receiverRegistered = false;
  }

  public int addListener(BDNotifyListener listener)
  {
    if (this.notifyListeners == null)
      this.notifyListeners = new ArrayList();
    this.notifyListeners.add(listener);
    listener.isAdded = true;
    listener.mNotifyCache = this;
    if (!this.receiverRegistered)
    {
      this.context.registerReceiver(this.timerReceiver, new IntentFilter(TIMER_NOTIFY_ACTION));
      this.receiverRegistered = true;
    }
    if (listener.mCoorType != null)
    {
      // Distances are compared in gcj02 coordinates
      if (!listener.mCoorType.equals("gcj02"))
      {
        // The result holds longitude at index 0 and latitude at index 1. For gcj02 listeners,
        // mLongitudeC and mLatitudeC are used as they already stand.
        double[] converted = Jni.if_(listener.mLongitude, listener.mLatitude, listener.mCoorType + "2gcj");
        listener.mLongitudeC = converted[0];
        listener.mLatitudeC = converted[1];
      }
      // The last fix is reused only when it is at most 30000 ms old. Otherwise a new fix is
      // requested, and its result comes back through checkLocation.
      if ((this.lastLocation != null) && (System.currentTimeMillis() - this.lastLocationTime <= 30000L))
      {
        float[] distance = new float[1];
        Location.distanceBetween(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, distance);
        float gap = distance[0] - listener.mRadius - this.lastLocation.getRadius();
        if (gap > 0.0F)
        {
          if (gap < this.nearestGap)
            this.nearestGap = gap;
        }
        else if (listener.Notified < 3)
        {
          listener.Notified = (1 + listener.Notified);
          listener.onNotify(this.lastLocation, distance[0]);
          if (listener.Notified < 3)
            this.recheckSoon = true;
        }
      }
      else
      {
        this.client.requestNotifyLocation();
      }
      // Runs only when mCoorType is set; a listener without one is added but gets no check or
      // timer here.
      scheduleTimer();
    }
    // Returns 1 in every case.
    return 1;
  }

  public int removeListener(BDNotifyListener listener)
  {
    // Returns 0 only when no listener has ever been added.
    if (this.notifyListeners == null)
      return 0;
    if (this.notifyListeners.contains(listener))
      this.notifyListeners.remove(listener);
    // The alarm stops once the list is empty; the receiver stays registered until release.
    if ((this.notifyListeners.size() == 0) && (this.timerIntent != null))
      this.alarmManager.cancel(this.timerIntent);
    return 1;
  }

  public void updateListener(BDNotifyListener listener)
  {
    if (listener.mCoorType != null)
    {
      // Distances are compared in gcj02 coordinates
      if (!listener.mCoorType.equals("gcj02"))
      {
        double[] converted = Jni.if_(listener.mLongitude, listener.mLatitude, listener.mCoorType + "2gcj");
        listener.mLongitudeC = converted[0];
        listener.mLatitudeC = converted[1];
      }
      // Here a last fix up to 300000 ms old is reused, ten times the window in addListener.
      if ((this.lastLocation != null) && (System.currentTimeMillis() - this.lastLocationTime <= 300000L))
      {
        float[] distance = new float[1];
        Location.distanceBetween(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, distance);
        float gap = distance[0] - listener.mRadius - this.lastLocation.getRadius();
        if (gap > 0.0F)
        {
          if (gap < this.nearestGap)
            this.nearestGap = gap;
        }
        else if (listener.Notified < 3)
        {
          listener.Notified = (1 + listener.Notified);
          listener.onNotify(this.lastLocation, distance[0]);
          if (listener.Notified < 3)
            this.recheckSoon = true;
        }
      }
      else
      {
        this.client.requestNotifyLocation();
      }
      scheduleTimer();
    }
  }

  public class TimerReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // An alarm that fires after every listener is gone makes no request, so the loop ends there.
      if ((NotifyCache.this.notifyListeners == null) || (NotifyCache.this.notifyListeners.isEmpty()))
        return;
      NotifyCache.this.client.requestNotifyLocation();
    }
  }

  public class NotifyLocationListener
    implements BDLocationListener
  {
    public NotifyLocationListener()
    {
    }

    public void a(BDLocation location)
    {
    }

    @Override
    public void onReceiveLocation(BDLocation location)
    {
      // Fixes that arrive with no listeners are ignored, so lastLocation and the timer stay as
      // they were.
      if ((NotifyCache.this.notifyListeners == null) || (NotifyCache.this.notifyListeners.size() <= 0))
        return;
      NotifyCache.this.checkLocation(location);
    }
  }
}
