/*
 * Rate-limits one background pass by comparing the current time in seconds with the last-run time
 * stored for the context. If a last time exists and lies within b seconds of now, it only logs the
 * gap. Otherwise it stores now as the new last time, runs the singleton from cn.jiguang.b.d.e with
 * the context, and, when the static flag in cn.jiguang.b.a_2 is set, starts each service component
 * that n.b returns. All log tags and messages come from the table z, which the static initializer
 * fills once.
 */
package cn.jiguang.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

final class o
  implements Runnable
{
  private static final String[] z;
  /**
   * Context used to read and write the last-run time, to run the cn.jiguang.b.d.e singleton and to
   * start services.
   */
  final Context a;
  /**
   * Allowed gap in seconds, since run compares it with a difference of second-based timestamps.
   */
  final long b;
  
  // Decodes the XOR-masked string table
  static
  {
    String[] table = new String[10];
    int index = 0;
    String encoded = "";
    int stage = -1;
    outer:
    while (true)
    {
      // Each string is decoded one character per pass: for strings longer than one character the
      // end check runs first, then one character is XORed, then the end check runs again.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int checkFirst;
      if (length <= 1) {
        checkFirst = 0;
      } else {
        checkFirst = 1;
      }
      while (true)
      {
        if (checkFirst == 0)
        {
          int keyPos = pos;
          char[] buffer = chars;
          while (true)
          {
            char ch = buffer[pos];
            int key;
            // The key repeats every five characters, so positions 0, 5 and 10 all use the first
            // key value.
            switch (keyPos % 5)
            {
            case 0: 
              key = 98;
              break;
            case 1: 
              key = 86;
              break;
            case 2: 
              key = 80;
              break;
            case 3: 
              key = 79;
              break;
            default: 
              key = 12;
            }
            // Decodes the character in place, so chars holds the plain text once pos reaches
            // length.
            buffer[pos] = ((char)(key ^ ch));
            pos = keyPos + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyPos = pos;
            pos = length;
          }
          checkFirst = 1;
          continue;
        }
        if (length <= pos)
        {
          // Stage starts at -1, so the default branch stores slot 0 first; each later stage stores
          // the next slot, and stage 8 fills slot 9 and publishes the finished table to z.
          String value = new String(chars).intern();
          switch (stage)
          {
          case 0: 
            table[index] = value;
            index = 2;
            encoded = "";
            stage = 1;
            continue outer;
          case 1: 
            table[index] = value;
            index = 3;
            encoded = "";
            stage = 2;
            continue outer;
          case 2: 
            table[index] = value;
            index = 4;
            encoded = "";
            stage = 3;
            continue outer;
          case 3: 
            table[index] = value;
            index = 5;
            encoded = "";
            stage = 4;
            continue outer;
          case 4: 
            table[index] = value;
            index = 6;
            encoded = "";
            stage = 5;
            continue outer;
          case 5: 
            table[index] = value;
            index = 7;
            encoded = "";
            stage = 6;
            continue outer;
          case 6: 
            table[index] = value;
            index = 8;
            encoded = "";
            stage = 7;
            continue outer;
          case 7: 
            table[index] = value;
            index = 9;
            encoded = "";
            stage = 8;
            continue outer;
          case 8: 
            table[index] = value;
            z = table;
            break outer;
          default: 
            table[index] = value;
            index = 1;
            encoded = "";
            stage = 0;
            continue outer;
          }
        }
        checkFirst = 0;
      }
    }
  }
  
  /**
   * Nothing runs here; the check and the work happen only when run is called.
   */
  o(Context context, long interval)
  {
    this.a = context;
    this.b = interval;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // Milliseconds are cut to whole seconds so they match the stored last time and the interval
      // b.
      long now = System.currentTimeMillis() / 1000L;
      long lastTime = cn.jiguang.b.a.d_2.l(this.a);
      cn.jiguang.c.d_2.c(z[5], z[1] + now + z[8] + lastTime);
      // A stored -1 means no earlier run, so the work always happens. With b = 3600, last = 1000
      // and now = 4000, the gap 3000 is within range and the pass is skipped. Math.abs also skips
      // when the stored time is up to b seconds ahead of now.
      if ((-1L != lastTime) && (Math.abs(now - lastTime) <= this.b))
      {
        cn.jiguang.c.d_2.a(z[5], z[9] + (now - lastTime));
      }
      else
      {
        // The new time is saved before the work, so a pass that fails below still counts as run
        // and the next one waits the full interval.
        cn.jiguang.b.a.d_2.a(this.a, now);
        try
        {
          // Failures of this step are caught on their own, so the service start below still runs.
          cn.jiguang.b.d.e instance = cn.jiguang.b.d.e.a();
          instance.a(this.a);
          instance.b();
        }
        catch (Exception ex)
        {
          cn.jiguang.c.d_2.i(z[5], z[2] + ex);
        }
        if (!cn.jiguang.b.a_2.j_2)
        {
          cn.jiguang.c.d_2.c(z[5], z[0]);
        }
        else
        {
          List list = n.b(this.a);
          // A null list is treated as empty, so no service is started.
          int count = list != null ? list.size() : 0;
          int index = 0;
          while (index < count)
          {
            Intent intent = new Intent();
            intent.setComponent((ComponentName)list.get(index));
            // The flag is only set on API level 12 and above.
            if (Build.VERSION.SDK_INT >= 12) {
              intent.setFlags(32);
            }
            // startService returns null when no matching service is found, and only a started
            // component is logged.
            ComponentName component = this.a.startService(intent);
            if (component != null) {
              cn.jiguang.c.d_2.c(z[7], z[6] + component);
            }
            index++;
          }
        }
      }
    }
    catch (SecurityException ex)
    {
      cn.jiguang.c.d_2.h(z[5], z[4]);
    }
    catch (Throwable ex)
    {
      cn.jiguang.c.d_2.h(z[5], z[3] + ex.getMessage());
    }
  }
}
