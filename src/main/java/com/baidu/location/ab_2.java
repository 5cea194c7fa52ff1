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

/**
 * Watches listener areas against location fixes, notifies each listener at most three times, and
 * paces the checks with a one-shot alarm.
 */
public class ab_2 implements a1, m
{
  public static final String gF = "android.com.baidu.location.TIMER.NOTIFY";
  private ArrayList gH = null;
  /**
   * Smallest positive gap in meters seen to any area; the code here only ever lowers it.
   */
  private float gL = Float.MAX_VALUE;
  private BDLocation gI = null;
  private long gN = 0L;
  private LocationClient gP = null;
  private Context gC = null;
  private int gB = 0;
  private long gJ = 0L;
  private boolean gM = false;
  private PendingIntent gG = null;
  private AlarmManager gD = null;
  private b gK = null;
  private a gE = new a();
  private boolean gO = false;

  public ab_2(Context context, LocationClient client)
  {
    this.gC = context;
    this.gP = client;
    // Fixes requested for notify checks arrive through a, which passes them to new_.
    this.gP.registerNotifyLocationListener(this.gE);
    this.gD = ((AlarmManager)this.gC.getSystemService(Context.ALARM_SERVICE));
    this.gK = new b();
    this.gO = false;
  }

  // The farther the nearest notify area, the longer the timer waits
  private void bp()
  {
    // Once every listener has been notified three times, no new timer is set.
    if (br())
    {
      int i = 10000;
      if (this.gL > 5000.0F)
        i = 600000;
      else if (this.gL > 1000.0F)
        i = 120000;
      else if (this.gL > 500.0F)
        i = 60000;
      // A listener still short of its three notifications gets one quick recheck after 10 s.
      if (this.gM)
      {
        this.gM = false;
        i = 10000;
      }
      // gJ + gB - now is the time left on the running timer. For example, a 120000 ms timer set
      // 30000 ms ago has 90000 left, so a 60000 delay replaces it but 600000 does not. When gB is
      // 0, a timer is always set.
      if ((this.gB == 0) || (i <= this.gJ + this.gB - System.currentTimeMillis()))
      {
        this.gB = i;
        this.gJ = System.currentTimeMillis();
        if_(this.gB);
      }
    }
  }

  private boolean br()
  {
    boolean active = false;
    if ((this.gH == null) || (this.gH.isEmpty()))
      return active;
    Iterator iterator = this.gH.iterator();
    while (iterator.hasNext())
    {
      BDNotifyListener listener = (BDNotifyListener)iterator.next();
      // Three notifications per listener is the cap; after that the listener no longer keeps the
      // timer alive.
      if (listener.Notified < 3)
        active = true;
    }
    return active;
  }

  private void if_(long delay)
  {
    // Failures are ignored and the method returns without scheduling.
    try
    {
      // Cancel the earlier alarm first so only one is pending.
      if (this.gG != null)
        this.gD.cancel(this.gG);
      Intent intent = new Intent("android.com.baidu.location.TIMER.NOTIFY");
      this.gG = PendingIntent.getBroadcast(this.gC, 0, intent, 134217728);
      if (this.gG != null)
        this.gD.set(0, delay + System.currentTimeMillis(), this.gG);
      return;
    }
    catch (Exception e)
    {
    }
  }

  private void new_(BDLocation location)
  {
    // Fixes of other loc types are not checked; the next try comes in two minutes.
    if ((location.getLocType() != 61) && (location.getLocType() != 161) && (location.getLocType() != 65))
    {
      if_(120000L);
      return;
    }
    // Fixes arriving less than 5 s after the last checked one are dropped.
    if (System.currentTimeMillis() - this.gN < 5000L)
      return;
    if (this.gH == null)
      return;
    this.gI = location;
    this.gN = System.currentTimeMillis();
    float[] distance = new float[1];
    float f = Float.MAX_VALUE;
    Iterator iterator = this.gH.iterator();
    while (iterator.hasNext())
    {
      BDNotifyListener listener = (BDNotifyListener)iterator.next();
      Location.distanceBetween(location.getLatitude(), location.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, distance);
      // Gap between the area edge and the fix's accuracy circle. For example, 1200 m apart with
      // area radius 500 and accuracy 100 gives 600; zero or less counts as inside.
      float f2 = distance[0] - listener.mRadius - location.getRadius();
      if (f2 <= 0.0F)
      {
        // Areas already entered leave f unchanged, so f ends as the smallest positive gap.
        f2 = f;
        if (listener.Notified < 3)
        {
          listener.Notified = (1 + listener.Notified);
          listener.onNotify(location, distance[0]);
          if (listener.Notified < 3)
            this.gM = true;
        }
      }
      else if (!(f2 < f))
      {
        f2 = f;
      }
      f = f2;
    }
    if (f < this.gL)
      this.gL = f;
    // Zeroing gB makes bp reschedule regardless of the running timer.
    this.gB = 0;
    bp();
  }

  public void bq()
  {
    if (this.gG != null)
      this.gD.cancel(this.gG);
    this.gI = null;
    this.gN = 0L;
    // gO keeps unregisterReceiver from running on a receiver that is not registered, which would
    // throw.
    if (this.gO)
      this.gC.unregisterReceiver(this.gK);
    this.gO = false;
  }

  public int do_(BDNotifyListener listener)
  {
    if (this.gH == null)
      this.gH = new ArrayList();
    this.gH.add(listener);
    listener.isAdded = true;
    listener.mNotifyCache = this;
    // One receiver serves all listeners, so it is registered only on the first add.
    if (!this.gO)
    {
      this.gC.registerReceiver(this.gK, new IntentFilter("android.com.baidu.location.TIMER.NOTIFY"));
      this.gO = true;
    }
    if (listener.mCoorType != null)
    {
      // Distances are compared in gcj02 coordinates
      if (!listener.mCoorType.equals("gcj02"))
      {
        double[] converted = Jni.if_(listener.mLongitude, listener.mLatitude, listener.mCoorType + "2gcj");
        listener.mLongitudeC = converted[0];
        listener.mLatitudeC = converted[1];
      }
      // A cached fix at most 30 s old is checked at once; otherwise a fresh fix is requested.
      if ((this.gI != null) && (System.currentTimeMillis() - this.gN <= 30000L))
      {
        float[] distance = new float[1];
        Location.distanceBetween(this.gI.getLatitude(), this.gI.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, distance);
        float f = distance[0] - listener.mRadius - this.gI.getRadius();
        if (f > 0.0F)
        {
          if (f < this.gL)
            this.gL = f;
        }
        else if (listener.Notified < 3)
        {
          listener.Notified = (1 + listener.Notified);
          listener.onNotify(this.gI, distance[0]);
          if (listener.Notified < 3)
            this.gM = true;
        }
      }
      else
      {
        this.gP.requestNotifyLocation();
      }
      bp();
    }
    return 1;
  }

  public int for_(BDNotifyListener listener)
  {
    // Returns 0 only when no listener was ever added.
    if (this.gH == null)
      return 0;
    if (this.gH.contains(listener))
      this.gH.remove(listener);
    // The alarm stops once the list is empty; the receiver stays registered until bq.
    if ((this.gH.size() == 0) && (this.gG != null))
      this.gD.cancel(this.gG);
    return 1;
  }

  public void if__2(BDNotifyListener listener)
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
      // Here a cached fix up to five minutes old is used before asking for a new one.
      if ((this.gI != null) && (System.currentTimeMillis() - this.gN <= 300000L))
      {
        float[] distance = new float[1];
        Location.distanceBetween(this.gI.getLatitude(), this.gI.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, distance);
        float f = distance[0] - listener.mRadius - this.gI.getRadius();
        if (f > 0.0F)
        {
          if (f < this.gL)
            this.gL = f;
        }
        else if (listener.Notified < 3)
        {
          listener.Notified = (1 + listener.Notified);
          listener.onNotify(this.gI, distance[0]);
          if (listener.Notified < 3)
            this.gM = true;
        }
      }
      else
      {
        this.gP.requestNotifyLocation();
      }
      bp();
    }
  }

  public class b extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Alarm ticks with no listeners do not request a fix.
      if ((ab_2.this.gH == null) || (ab_2.this.gH.isEmpty()))
        return;
      ab_2.this.gP.requestNotifyLocation();
    }
  }

  public class a
    implements BDLocationListener
  {
    public a()
    {
    }

    public void a(BDLocation location)
    {
    }

    @Override
    public void onReceiveLocation(BDLocation location)
    {
      if ((ab_2.this.gH == null) || (ab_2.this.gH.size() <= 0))
        return;
      ab_2.this.new_(location);
    }
  }
}
