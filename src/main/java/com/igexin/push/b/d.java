/*
 * A base for tasks that work on a writable SQLiteDatabase, which b() opens into field c before it
 * calls the subclass's a(). Values passed to the constructor are kept in e for the subclass to
 * use. If f_5 has been set, it is passed on afterwards and d() is called. c() closes any cursor
 * still open in d_3.
 */
package com.igexin.push.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.a.i;
import com.igexin.push.core.f;

public abstract class d extends com.igexin.a.a.d.d {
   private static final String a_5 = i.a;
   protected SQLiteDatabase c;
   protected Cursor d_3;
   protected ContentValues e;
   public c f_5;

   public d() {
      super(1);
   }

   public d(ContentValues values) {
      super(1);
      this.e = values;
   }

   public abstract void a();

   @Override
   public final int a_() {
      return -2147483640;
   }

   @Override
   public void b() {
      super.b();
      this.c = f.a().i().getWritableDatabase();
      this.a();
      if (this.f_5 != null) {
         com.igexin.a.a.b.d.c().a(this.f_5);
         com.igexin.a.a.b.d.c().d();
      }

   }

   @Override
   public void c() {
      super.c();
      // Closing is guarded, so an already-closed cursor or a failure while closing does not stop
      // teardown.
      if (this.d_3 != null && !this.d_3.isClosed()) {
         try {
            this.d_3.close();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void d() {
      super.z = true;
      super.U = true;
   }

   @Override
   protected void e() {
   }
}
