/*
 * Turns outgoing packets into framed byte arrays and rebuilds packets from incoming bytes, keeping
 * partial-read state on the session between calls. A frame holds a fixed 4-byte magic word, a
 * header length, one byte from header.d, packed flags, a packet count, an optional key section,
 * and then for each packet a two-byte length, the packet.b byte and the body. Header flags decide
 * which helper transforms are applied to bodies. Decoding reads the frame byte by byte, resyncing
 * until the magic word matches, and recurses while bytes remain in the buffer.
 */
package com.igexin.push.c.a;

import com.igexin.a.a.b.d;
import com.igexin.a.a.b.e;
import com.igexin.a.a.b.f;
import com.igexin.push.c.c.g;
import com.igexin.push.c.c.h;

import java.nio.ByteBuffer;

public class c extends com.igexin.a.a.b.c {
   /**
    * e keeps the key bytes from the last header whose h was 48, and f and g_5 record which body
    * transforms that header requested.
    */
   private byte[] e;
   private boolean f;
   private boolean g_5;

   c(String name) {
      super(name, true);
      this.e = null;
      this.f = false;
      this.g_5 = false;
   }

   public static com.igexin.a.a.b.c a() {
      c protocol = new c("socketProtocol");
      new a("command", protocol);
      return protocol;
   }

   /**
    * A header length of 3 means there is no key section, so the fixed part is 5 + 3 = 8 bytes, and
    * h and i stay zero.
    */
   static g a(int count) {
      g header = new g();
      header.b = 1944742139;
      header.c = 3;
      header.d = g.a;
      header.i = 0;
      header.h = 0;
      header.f = count;
      d.e();
      return header;
   }

   static g a(int count, byte flags) {
      g header = new g();
      header.b = 1944742139;
      header.a(flags);
      header.c = 3;
      // When h is 48, the header grows by the key length plus one length byte, so a 16-byte key
      // gives 3 + 17 = 20.
      if (header.h == 48) {
         header.c += d.c().a().length + 1;
      }

      header.d = g.a;
      header.f = count;
      d.e();
      return header;
   }

   @Override
   public Object a(f handler, e session, Object message) {
      byte[] out;
      if (message instanceof com.igexin.push.c.c.b) {
         com.igexin.push.c.c.b packet = (com.igexin.push.c.c.b)message;
         // The frame counts one packet only when packet.b is positive, and otherwise it has no
         // packet section.
         g header = a(packet.b > 0?1:0, packet.c);
         if (packet.b > 0 && packet.a > 0) {
            // The g check picks the first body transform and the h check the second, and b()
            // applies its counterparts in the reverse order.
            if ((header.g & 192) == 128) {
               packet.a(com.igexin.a.a.b.g.a(packet.d));
            }

            if ((header.h & 48) == 48) {
               packet.a(com.igexin.a.a.a.a.a(packet.d, d.c().b()));
            }
         }

         // Example with header length 3 and a 10-byte body: 3 + 5 + 10 + 3 = 21 bytes.
         int length = header.c + 5 + (packet.b > 0?packet.a + 3:0);
         out = new byte[length];
         int offset = 0;
         // This field order must match the order b() reads in: magic, header length, header.d,
         // packed flags, count, then the key length byte and key bytes.
         offset += com.igexin.a.a.b.g.a(1944742139, out, offset);
         offset += com.igexin.a.a.b.g.c(header.c, out, offset);
         offset += com.igexin.a.a.b.g.c(header.d, out, offset);
         offset += com.igexin.a.a.b.g.c(header.c(), out, offset);
         offset += com.igexin.a.a.b.g.c(header.f, out, offset);
         byte[] keyBytes;
         if ((header.h & 48) == 48) {
            keyBytes = d.c().a();
            offset += com.igexin.a.a.b.g.c(keyBytes.length, out, offset);
            offset += com.igexin.a.a.b.g.a(keyBytes, 0, out, offset, keyBytes.length);
         }

         if (packet.b > 0) {
            // Each packet is written as a two-byte length, the packet.b byte and then packet.a
            // body bytes.
            offset += com.igexin.a.a.b.g.b(packet.a, out, offset);
            offset += com.igexin.a.a.b.g.c(packet.b, out, offset);
            if (packet.a > 0) {
               offset += com.igexin.a.a.b.g.a(packet.d, 0, out, offset, packet.a);
            }
         }
      } else {
         com.igexin.push.c.c.b[] packets = (com.igexin.push.c.c.b[])message;
         // Batch frames take their header from a(int), so they have no key section and bodies are
         // written without the flag-driven transforms.
         g header = a(packets.length);
         int length = 0;
         int index = 0;

         while(index < packets.length) {
            // Each packet adds 3 framing bytes to its body. Bodies of 4 and 6 bytes give 7 + 9 =
            // 16, which with 5 + 3 makes 24 in total.
            length += 3 + packets[index].a;
            ++index;
         }

         length += 5 + header.c;
         out = new byte[length];
         int offset = 0;
         offset += com.igexin.a.a.b.g.a(1944742139, out, offset);
         offset += com.igexin.a.a.b.g.c(header.c, out, offset);
         offset += com.igexin.a.a.b.g.c(header.d, out, offset);
         offset += com.igexin.a.a.b.g.c(header.c(), out, offset);
         offset += com.igexin.a.a.b.g.c(header.f, out, offset);

         for(int i = 0; i < packets.length; ++i) {
            offset += com.igexin.a.a.b.g.b(packets[i].a, out, offset);
            offset += com.igexin.a.a.b.g.c(packets[i].b, out, offset);
            offset += com.igexin.a.a.b.g.a(packets[i].d, 0, out, offset, packets[i].a);
         }
      }

      return out;
   }

   public com.igexin.a.a.d.a.f b(f handler, e session, Object message) {
      // Decode state is created lazily on the session, so partial frames survive between calls.
      if(session.b() == null) {
         session.a(new b());
      }

      b state = (b)session.b();

      ByteBuffer buffer;
      if(message instanceof byte[]) {
         buffer = ByteBuffer.wrap((byte[])message);
      } else {
         buffer = (ByteBuffer)message;
      }

      // state.a is 0 while a frame header is being read and 1 while packets are being read.
      if(state.a == 0) {
         if(state.d == 0) {
            // The buffer has room for 8 fixed bytes, one key-length byte and up to 255 key bytes,
            // the most that one length byte can describe.
            state.f = new byte[8 + 1 + 255];
         }

         while(state.d < 8) {
            if(buffer.remaining() <= 0) {
               // Returning null with the state kept means the rest of the header is awaited in the
               // next call.
               return null;
            }

            byte value = buffer.get();
            state.f[state.d++] = value;
            // start over until the first four bytes match the magic number
            if(state.d == 4 && com.igexin.a.a.b.g.c(state.f, 0) != 1944742139) {
               state.d = 0;
            }
         }

         g header = new g();
         header.c = state.f[4] & 255;
         header.d = state.f[5] & 255;
         header.a(state.f[6]);
         if(header.h == 48) {
            this.g_5 = true;
            // Reading continues through index 8, the key length, and then until that many key
            // bytes follow. A key length of 16 needs state.d to reach 25.
            while(state.d < 9 || state.d < 9 + (state.f[8] & 255)) {
               if(buffer.remaining() <= 0) {
                  return null;
               }

               state.f[state.d++] = buffer.get();
            }

            int keyLength = state.f[8] & 255;
            this.e = new byte[keyLength];

            for(int i = 0; i < keyLength; ++i) {
               this.e[i] = state.f[9 + i];
            }
         } else {
            this.g_5 = false;
         }

         if(header.g == -128) {
            this.f = true;
         } else {
            this.f = false;
         }

         header.f = state.f[7] & 255;
         // The packet count from byte 7 is handed to state.a before the header buffer is dropped.
         state.a(header.f);
         state.d = 0;
         state.f = null;
         if(header.f > 0) {
            state.a = 1;
            return this.b(handler, session, buffer);
         }

         // With a zero count, an h object is passed on and d() is called instead of entering
         // packet mode.
         d.c().a(new h());
         d.c().d();
         // Leftover bytes belong to the next frame, so decoding recurses on the same buffer.
         if(buffer.remaining() > 0) {
            return this.b(handler, session, buffer);
         }
      } else {
         while(state.a == 1 && buffer.remaining() > 0) {
            byte value = buffer.get();
            if(state.d == 0) {
               // The buffer first holds only the two length bytes. It is then replaced by one of 3
               // + length bytes with the length rewritten at its start, so a 10-byte body
               // completes when state.d reaches 13.
               state.f = new byte[2];
            }

            state.f[state.d++] = value;
            if(state.d >= 2) {
               if(state.d == 2) {
                  state.e = com.igexin.a.a.b.g.b(state.f, 0);
                  state.f = null;
                  state.f = new byte[3 + state.e];
                  com.igexin.a.a.b.g.b(state.e, state.f, 0);
               } else if(state.d >= 3 + state.e) {
                  com.igexin.push.c.c.b packet = new com.igexin.push.c.c.b();
                  packet.a = state.e;
                  packet.b = state.f[2];
                  if(packet.a > 0) {
                     byte[] data = new byte[packet.a];
                     com.igexin.a.a.b.g.a(state.f, 3, data, 0, packet.a);
                     // If no key was stored from the header, d.c().b() is used instead of
                     // converting this.e.
                     if(this.g_5) {
                        data = com.igexin.a.a.a.a.a(data, this.e == null ? d.c().b() : com.igexin.a.b.a.a(this.e));
                     }

                     if(this.f) {
                        data = com.igexin.a.a.b.g.b(data);
                     }

                     packet.a(data);
                  }

                  state.e = 0;
                  state.d = 0;
                  state.f = null;
                  // Each decoded packet goes to the next handler in this.b, if there is one, and
                  // its result is passed to d.c().a.
                  if(this.b != null) {
                     Object result = this.b.c(handler, session, packet);
                     d.c().a(result);
                  }

                  // state.b counts the packets decoded so far, and reaching state.c switches back
                  // to header mode.
                  ++state.b;
                  if(state.b == state.c) {
                     state.a = 0;
                  }
               }
            }
         }

         // d() runs once decoding of this frame's packets has begun.
         if(state.b > 0) {
            d.c().d();
         }

         if(buffer.remaining() > 0) {
            return this.b(handler, session, buffer);
         }
      }

      return null;
   }

   @Override
   public Object c(f handler, e session, Object message) {
      // Decoding is delegated to b(), which returns null while more bytes are needed.
      return this.b(handler, session, message);
   }
}
