/*
 * Reassembles an encrypted video stream from forward-error-corrected shards and hands each
 * finished group to a codec input buffer in group order. onPacket checks each shard's header,
 * tracks 16-bit wrapping group and packet numbers, and reports gaps and asks for key frames
 * through MessageSender. It stores shards in twelve ring slots (group % 12) and recovers missing
 * data shards with RSDecoder. Nothing is delivered until a completed group decrypts to an SPS.
 * Delivery then walks forward from nextIndex, decrypting each data shard with an IV built from its
 * group and shard number, and calls submitFrame once per group.
 */
package app.video;

import app.rtp.FecPacket;
import app.rtp.PacketHandler;
import app.crash.CrashReporter;
import packet.Packet;
import com.elsaro.streaming.vdec.RSDecoder;
import messaging.MessageSender;
import stats.ConnectionState;

import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * All per-group state lives in parallel arrays indexed by the ring slot group % 12, so a group and
 * the group twelve numbers later share one slot.
 */
public final class FecDecoder implements PacketHandler {

   /**
    * Group number expected to be delivered next; each delivery moves it forward by one, wrapping
    * at 65536.
    */
   public int nextIndex;
   /**
    * Header of the previous packet (group, shard index, packet sequence, shard count), used to
    * notice that a group ended before its last shard arrived.
    */
   public int lastTimestamp;
   public int lastIndex;
   public int lastSeq;
   public int lastTotal;

   /**
    * Per slot: the group is already known to be lost, so the same gap is not reported twice.
    */
   public final boolean[] lost;
   public final boolean complete[];
   public final byte[][] shardPresent; // 1 = shard missing, 0 = shard received
   /**
    * Each row holds up to 1024 shards of 1410 bytes: a two-byte payload length, then a 1408-byte
    * encrypted body.
    */
   public final byte[][] packetData;
   /**
    * Counts of distinct data and parity shards stored so far in each slot.
    */
   public final int[] dataReceived;
   public final int[] parityReceived;
   public final int[] dataShards;
   public final int[] totalShards;
   /**
    * Group number held in each slot, or -1 when the slot is empty.
    */
   public final int[] timestamps;

   /**
    * Reed-Solomon decoder, set up once in the constructor by rsInit before any rsReconstruct call.
    */
   public final RSDecoder rsDecoder;
   public final String hexKey;
   public boolean started = false; // packet processing has started
   public CodecInputBuffer inputBuffer;
   public final Renderer callback;
   public boolean initialized;
   public boolean waitingForSps; // completed groups are dropped until an SPS has been seen
   public long lastErrorLogTime;

   /**
    * The player serves both as the input-buffer source and, through a cast in submitFrame, as the
    * codec owner.
    */
   public FecDecoder(VideoPlayer callback, String hexKey) {
      nextIndex = 0;
      lastErrorLogTime = 0;
      this.hexKey = hexKey;
      rsDecoder = new RSDecoder();
      this.callback = callback;
      rsDecoder.rsInit();

      // 12 groups of up to 1024 shards, 1410 bytes each
      packetData = (byte[][]) Array.newInstance(byte.class, new int[] {12, 1024 * 1410});
      // One marker per shard, filled with 1 (missing) by reset, which the constructor calls below.
      shardPresent = (byte[][]) Array.newInstance(byte.class, new int[] {12, 1024});


      dataReceived = new int[12];
      parityReceived = new int[12];
      started = false;
      complete = new boolean[12];
      dataShards = new int[12];
      totalShards = new int[12];
      timestamps = new int[12];
      lost = new boolean[12];

      initialized = false;
      waitingForSps = true;

      // Marks every shard missing and every timestamp -1, so a fresh decoder has no completed
      // groups.
      reset();
   }

   /**
    * Handles one shard: validate, report loss, store, complete or reconstruct, look for an SPS,
    * then deliver in order. Any exception drops the shard silently.
    */
   @Override public final void onPacket(Packet packet) {
      try {
         if (!initialized) {
            initialized = true;
            // The first video packet: the stream is through, failover and the watchdog stand down.
            ConnectionState.connectionStatus = 1;
         }
         // Group and shard numbers and the packet sequence number are 16-bit counters; every
         // comparison below allows for wraparound.
         FecPacket pkt = (FecPacket) packet;
         final int groupIndex = pkt.fecGroup;
         final int packetNumber = pkt.fecIndex;
         final int totalPackets = pkt.totalPackets;
         final int dataPackets = pkt.dataPackets;
         final int frameIndex = pkt.packetNumber;
         final byte[] payload = pkt.payload;

         // Drop shards whose header does not fit the group buffers
         if (groupIndex < 0 || totalPackets <= 0 || totalPackets > 1024
               || dataPackets <= 0 || dataPackets > totalPackets
               || packetNumber < 0 || packetNumber >= totalPackets
               || payload == null || payload.length < 1410) {
            // Besides bad headers, this keeps the copy of exactly 1410 bytes in range, since
            // payloads shorter than that are refused.
            return;
         }

         // Raises the shared high-water mark. A smaller number still counts as newer when it
         // trails by more than 0x8000, e.g. a mark of 65530 is replaced by group 3.
         if (groupIndex > ConnectionState.sentFrameCount || groupIndex < ConnectionState.sentFrameCount && ConnectionState.sentFrameCount - groupIndex > 0x8000) {
            ConnectionState.sentFrameCount = groupIndex;
         }
         if (frameIndex > ConnectionState.packetCount || frameIndex < ConnectionState.packetCount && ConnectionState.packetCount - frameIndex > 0x8000) {
            ConnectionState.packetCount = frameIndex;
         }

         // The first accepted shard seeds the previous-packet fields so loss detection has a
         // baseline.
         if (!started) {
            nextIndex = 0;
            lastTimestamp = groupIndex;
            lastIndex = packetNumber;
            lastSeq = frameIndex;
            lastTotal = totalPackets;
            started = true;
         }

         // Reject packets that refer to data we've already decoded (i.e groupIndex < nextIndex)
         if (groupIndex < nextIndex && nextIndex - groupIndex < 0x8000 || nextIndex < groupIndex && groupIndex - nextIndex > 0x8000) {
            // Stale group: with nextIndex 3, group 1 trails by 2 and group 65534 trails by 5
            // across the wrap, so both are counted as received and dropped.
            ConnectionState.packetsReceived++;
            return;
         }

         // The mask makes the forward distance wrap: nextIndex 65530 and group 5 give diff 11,
         // still inside the twelve-slot window.
         int diff = groupIndex - nextIndex;
         diff = diff & 0xFFFF;
         boolean[] fecPacketLostArray = lost;
         byte[][] shardPresentArray = shardPresent;
         // A group twelve or more ahead cannot share the ring with older ones, so everything is
         // cleared and decoding waits for a new key frame.
         if (diff >= 12) {
            nextIndex = groupIndex;
            // Discard existing caches since we had moved to a new frame
            reset();
            MessageSender.requestKeyFrame();
            waitingForSps = true;
         } else if (started && lastTimestamp != groupIndex && nextIndex != groupIndex && lastIndex + 1 != lastTotal) {
            // Lost packet detection
            ArrayList<Integer> fecPacketLoss = new ArrayList<>();
            // Reached when the shard starts a new group while the previous group stopped before
            // its last shard. This branch handles a previous group that is already marked lost or
            // is not ahead of nextIndex.
            if (lastTimestamp != nextIndex && (fecPacketLostArray[lastTimestamp % 12] || lastTimestamp <= nextIndex)) {
               if (lastTimestamp < nextIndex) { // Frame is lost
                  if (!fecPacketLostArray[nextIndex % 12]) {
                     int last;
                     // A group's first packet sequence is sequence minus shard index, mod 65536.
                     // E.g. lastSeq 1 with lastIndex 3 gives 65534.
                     if (lastSeq >= lastIndex) {
                        last = lastSeq - lastIndex;
                     } else {
                        last = 65536 - (lastIndex - lastSeq);
                     }
                     last += lastTotal;
                     last = last & 0xFFFF;
                     int now;
                     if (frameIndex >= packetNumber) {
                        now = frameIndex - packetNumber;
                     } else {
                        now = 65536 - (packetNumber - frameIndex);
                     }
                     // Reports every sequence number between the previous group's end and this
                     // group's start. E.g. previous start 96 with 10 shards gives 106, current
                     // start 118 reports 106 to 117.
                     int m = last;
                     while (m != now) {
                        fecPacketLoss.add(m);
                        m++;
                        m = m & 0xFFFF;
                     }
                  }
                  // Every group from nextIndex up to the current one is flagged lost.
                  int m = nextIndex;
                  while (m != groupIndex) {
                     fecPacketLostArray[m % 12] = true;
                     m++;
                     m = m & 0xFFFF;
                  }
               }
            } else {
               // Otherwise the previous group is given up: each of its shards still marked missing
               // is reported by sequence number (group start plus index).
               int m;
               if (lastSeq >= lastIndex) {
                  m = lastSeq - lastIndex;
               } else {
                  m = 65536 - (lastIndex - lastSeq);
               }
               int i;
               for (i = 0; i < lastTotal; i++) {
                  if (shardPresentArray[lastTimestamp % 12][i] == 1) {
                     fecPacketLoss.add((m + i) & 0xFFFF);
                  }
               }

               fecPacketLostArray[lastTimestamp % 12] = true;
            }
            // Report lost packets
            if (!fecPacketLoss.isEmpty()) {
               MessageSender.reportLostPackets(fecPacketLoss);
            }

         }

         // Updated on every accepted shard, including the first, so the next shard compares
         // against this one.
         lastTimestamp = groupIndex;
         lastIndex = packetNumber;
         lastSeq = frameIndex;
         lastTotal = totalPackets;

         // Counted as received even though the shard is not stored.
         if (complete[groupIndex % 12]) {
            ConnectionState.packetsReceived++;
            return;  // Frame is complete so any additional shards are redundant
         }
         // Mark this shard as received
         if (shardPresentArray[groupIndex % 12][packetNumber] == 0) {
            return; // Duplicate
         }
         ConnectionState.statsFrameTime[groupIndex % ConnectionState.statsFrameTimeArraySize] = true;
         ConnectionState.packetsReceived++;

         // Marking the shard present also tells rsReconstruct which rows are valid.
         shardPresentArray[groupIndex % 12][packetNumber] = 0;

         // Store the shard
         System.arraycopy(payload, 0, packetData[groupIndex % 12], packetNumber * 1410, 1410);

         // Store information about this frame
         complete[groupIndex % 12] = false;
         // Group size is taken from the latest shard's header.
         dataShards[groupIndex % 12] = dataPackets;
         totalShards[groupIndex % 12] = totalPackets;
         timestamps[groupIndex % 12] = groupIndex;


         int[] dataReceivedFecArray = this.dataReceived;
         int[] parityReceivedFecArray = this.parityReceived;
         // Indexes below dataPackets are data shards; only these add to the payload byte total.
         if (packetNumber < pkt.dataPackets) {
            ConnectionState.totalBytes += pkt.getPayloadLength(); // count received payload bytes
            dataReceivedFecArray[groupIndex % 12]++; // Data packet received
         } else {
            parityReceivedFecArray[groupIndex % 12]++; // Parity packet received
         }
         // All data shards present means the group is complete with no reconstruction.
         if (dataReceivedFecArray[groupIndex % 12] == dataPackets) {
            ConnectionState.groupsCompleted++;
            // We received all of the data shards without needing FEC!
            complete[groupIndex % 12] = true;
         } else if (parityReceivedFecArray[groupIndex % 12] > 0) {

            // Missing rows are zeroed before reconstruction, so stale bytes from an older group in
            // this slot are not used.
            for (int o = 0; o < totalPackets; o++) {
               if (shardPresentArray[groupIndex % 12][o] == 1) {
                  Arrays.fill(packetData[groupIndex % 12], o * 1410, (o * 1410) + 1410, (byte) 0);
               }
            }

            // Reconstruct if we have enough total shards
            int numberOfDataShards = dataPackets;
            int numberOfTotalShards = totalPackets;
            // Reconstruction is attempted only when data plus parity shards reach dataPackets;
            // rsReconstruct returns 0 on success.
            if (parityReceivedFecArray[groupIndex % 12] + dataReceivedFecArray[groupIndex % 12] >= dataPackets
                  && 0 == rsDecoder.rsReconstruct(shardPresentArray[groupIndex % 12], packetData[groupIndex % 12], numberOfDataShards, numberOfTotalShards)) {
               complete[groupIndex % 12] = true; // Reconstruction succeeded
               ConnectionState.groupsCompleted++;
               for (int x = 0; x < numberOfDataShards; x++) {
                  // Each shard starts with a two-byte payload length. A length above 1408 cannot
                  // fit the 1408-byte body, so the group is not treated as complete (counted
                  // back once).
                  int len = FecPacket.bytesToShort(packetData[groupIndex % 12][x * 1410 + 1], packetData[groupIndex % 12][x * 1410 + 0]);
                  // E.g. lengths 1200, 1408, 1409: the third stops the loop and undoes the
                  // completion counted above.
                  if (len > 1408) {
                     complete[groupIndex % 12] = false;
                     ConnectionState.groupsCompleted--;
                     break;
                  }
               }
            } else { // Not reconstructable - clear missing shards and record them as lost
               ArrayList<Integer> fecPacketLoss = new ArrayList<Integer>();
               // Sequence number of the group's first shard, masked to 16 bits.
               int m = frameIndex - packetNumber & 0xFFFF;
               for (int o = 0; o < totalPackets; o++) {
                  if (shardPresentArray[groupIndex % 12][o] == 1) {
                     Arrays.fill(packetData[groupIndex % 12], o * 1410, (o * 1410) + 1410, (byte) 0);
                     // Loss is reported only when the group's last shard arrives, so shards still
                     // in flight are not reported early.
                     if (packetNumber + 1 == totalPackets) {
                        fecPacketLoss.add((m + o) & 0xFFFF);
                     }
                  }
               }
               // Flagged lost even when nothing was reported yet.
               fecPacketLostArray[groupIndex % 12] = true;
               if (!fecPacketLoss.isEmpty()) {
                  MessageSender.reportLostPackets(fecPacketLoss);
               }
            }
         }

         // check whether the completed group starts with an SPS
         if (complete[groupIndex % 12]) {
            // Only the first 16 encrypted bytes of shard 0 are decrypted: one AES block, enough to
            // read the start code and NAL header.
            byte[] decrypted = new byte[16];
            System.arraycopy(packetData[groupIndex % 12], 2, decrypted, 0, 16);
            decrypted = decryptPacket(groupIndex, 0, decrypted);
            // The low five bits hold the NAL unit type; type 7 after a 00 00 00 01 start code is
            // an SPS.
            decrypted[4] = (byte) (decrypted[4] & 0x1f);
            if (decrypted[4] == 0x07 && decrypted[0] == 0 && decrypted[1] == 0 && decrypted[2] == 0 && decrypted[3] == 1) {// decrypted SPS correctly -- start decoding
               ConnectionState.keyFrames++;
               // Every other slot holding an older group, by the same wrapping comparison as
               // above, is cleared so delivery restarts at this group.
               for (int t = 0; t < 12; t++) { // Ensure older groups are discarded
                  if (t != groupIndex % 12) {
                     final int ts = timestamps[t];
                     if (ts < groupIndex && groupIndex - ts < 0x8000 || groupIndex < ts && ts - groupIndex > 0x8000) {
                        Arrays.fill(shardPresentArray[t], (byte) 1);
                        Arrays.fill(packetData[t], (byte) 0);
                        dataReceivedFecArray[t] = 0;
                        parityReceivedFecArray[t] = 0;
                        fecPacketLostArray[t] = false;
                        complete[t] = false;
                        dataShards[t] = 0;
                        totalShards[t] = 0;
                        timestamps[t] = -1;
                     }
                  }
               }
               // Decoding may start, and delivery begins at this SPS group.
               waitingForSps = false;
               this.nextIndex = groupIndex;
            }
         }


         // At most twelve passes, one per slot, so each shard delivers every consecutive completed
         // group in order.
         for (int t = 0; t < 12; t++) {

            if (complete[nextIndex % 12]) {
               ConnectionState.groupsReady++;
               if (!waitingForSps) {
                  // Pass data up for decoding
                  for (int i = 0; i < dataShards[nextIndex % 12]; i++) {
                     // One input buffer is filled with all data shards of a group and queued by
                     // submitFrame; it is fetched lazily on the first shard.
                     if (inputBuffer == null) {
                        acquireInputBuffer();
                     }
                     // Only the first len bytes of each 1408-byte decrypted body are payload.
                     int len = FecPacket.bytesToShort(packetData[nextIndex % 12][i * 1410 + 1], packetData[nextIndex % 12][i * 1410 + 0]);
                     byte[] slicedData = new byte[1408];
                     System.arraycopy(packetData[nextIndex % 12], i * 1410 + 2, slicedData, 0, 1408);
                     byte[] decrypted = decryptPacket(nextIndex, i, slicedData);
                     // Shards that fail to decrypt, or claim more than 1408 bytes, are left out of
                     // the frame.
                     if (decrypted != null && len <= 1408) {
                        CodecInputBuffer rb = inputBuffer;
                        if (rb != null) {
                           rb.buffer.put(ByteBuffer.wrap(decrypted, 0, len));
                        }
                     }
                  }
                  // Groups seen while still waiting for an SPS are cleared below without being
                  // decoded.
                  ConnectionState.renderedFrames++;
                  submitFrame();
               }
               // Clear the buffers
               Arrays.fill(shardPresentArray[nextIndex % 12], (byte) 1);
               Arrays.fill(packetData[nextIndex % 12], (byte) 0);
               dataReceivedFecArray[nextIndex % 12] = 0;
               parityReceivedFecArray[nextIndex % 12] = 0;
               fecPacketLostArray[nextIndex % 12] = false;
               complete[nextIndex % 12] = false;
               dataShards[nextIndex % 12] = 0;
               totalShards[nextIndex % 12] = 0;
               timestamps[nextIndex % 12] = -1;
               nextIndex = (nextIndex + 1) & 0xFFFF; // group numbers wrap at 16 bits

            } else if ((nextIndex % 2 == 1) && (complete[(nextIndex + 1) % 12])) {

               if (MessageSender.recoveryMode == 2) { // skip an incomplete odd group when the following group is complete
                  // Clear the buffers
                  Arrays.fill(shardPresentArray[nextIndex % 12], (byte) 1);
                  Arrays.fill(packetData[nextIndex % 12], (byte) 0);
                  dataReceivedFecArray[nextIndex % 12] = 0;
                  parityReceivedFecArray[nextIndex % 12] = 0;
                  fecPacketLostArray[nextIndex % 12] = false;
                  complete[nextIndex % 12] = false;
                  dataShards[nextIndex % 12] = 0;
                  totalShards[nextIndex % 12] = 0;
                  timestamps[nextIndex % 12] = -1;
                  nextIndex = (nextIndex + 1) & 0xFFFF; // group numbers wrap at 16 bits
               } else {
                  // An incomplete group with no permitted skip ends processing until more shards
                  // arrive.
                  return;
               }

            } else {
               // The next group is not ready, so delivery stops and nextIndex stays on it.
               break;
            }
         }
      } catch (Exception e) {}
   }

   /**
    * AES-CBC without padding, so enc must be a multiple of 16 bytes; 16 and 1408 both qualify.
    */
   public final byte[] aesDecrypt(final byte[] enc, final byte[] iv) throws Exception {
      // Each pair of hex digits becomes one key byte, e.g. "0a1b" gives 0x0a, 0x1b.
      byte[] keyBytes = new byte[this.hexKey.length() / 2];
      for (int i = 0; i < this.hexKey.length(); i += 2) {
         keyBytes[i / 2] = (byte) ((Character.digit(this.hexKey.charAt(i), 16) << 4) + Character.digit(this.hexKey.charAt(i + 1), 16));
      }

      SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

      IvParameterSpec ivSpec = new IvParameterSpec(iv);

      Cipher cipher = Cipher.getInstance("AES/CBC/NoPADDING");
      cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
      return cipher.doFinal(enc);
   }

   /**
    * Each shard is decrypted with its own IV: all zero except the group number and the shard
    * index, each stored low byte first.
    */
   public final byte[] decryptPacket(final int fecGroup, final int fecIndex, final byte[] enc) {
      byte[] IV = new byte[16];
      // E.g. group 0x1234 puts 0x34 at IV[6] and 0x12 at IV[7]; shard index 2 puts 0x02 at IV[14].
      IV[6] = (byte) (fecGroup & 0xFF);
      IV[7] = (byte) ((fecGroup >> 8) & 0xFF);
      IV[14] = (byte) (fecIndex & 0xFF);
      IV[15] = (byte) ((fecIndex >> 8) & 0xFF);

      try {
         byte[] dec = aesDecrypt(enc, IV);
         // Shard 0 must begin with a 00 00 00 01 start code; otherwise the mismatch is recorded
         // but the bytes are still returned.
         if (fecIndex == 0 && (dec[0] != 0 || dec[1] != 0 || dec[2] != 0 || dec[3] != 1)) {
            CrashReporter.getInstance().recordException(new Exception("Decode error, fecIndex=0"));
         }
         return dec;
      } catch (Exception e) {
         // Callers treat null as an undecryptable shard.
         return null;
      }

   }

   // Reset the decoder
   public final void reset() {
      // Every shard in every slot becomes missing and zeroed.
      for (int x = 0; x < 12; x++) {
         Arrays.fill(shardPresent[x], (byte) 1);
         Arrays.fill(packetData[x], (byte) 0);
      }
      Arrays.fill(dataReceived, 0);
      Arrays.fill(parityReceived, 0);
      Arrays.fill(lost, false);
      Arrays.fill(complete, false);
      Arrays.fill(dataShards, 0);
      Arrays.fill(totalShards, 0);
      // -1 marks the slot empty.
      Arrays.fill(timestamps, -1);
   }


   /**
    * Queues the filled input buffer with the codec and always drops the reference, so the next
    * group fetches a new buffer.
    */
   public final void submitFrame() {
      // Without an input buffer (acquireInputBuffer has asked for a key frame) the group is
      // dropped and cleared like a delivered one.
      if (inputBuffer == null) {
         return;
      }
      ConnectionState.totalFrames++; // count submitted frames
      // The bytes written so far are the frame size; flip moves position back to 0 for the codec
      // to read.
      inputBuffer.size = inputBuffer.buffer.position();
      ((Buffer) inputBuffer.buffer).flip();
      try {
         // E.g. group 10 is queued with time stamp 15000.
         VideoPlayer player = (VideoPlayer) callback;
         try {
            // If queuing fails, a key frame is requested, because the frame is lost.
            // The time stamp carries the group (frame) number, which FrameRenderListener reads back.
            player.codec.queueInputBuffer(inputBuffer.index, 0, inputBuffer.size, nextIndex * 1500L, 0);
         } catch (Exception e) {
            MessageSender.requestKeyFrame();
         }
      } catch (Exception e) {}
      // Cleared even when queuing failed, so a failed buffer is never reused.
      inputBuffer = null;
   }

   /**
    * On failure inputBuffer stays null, so that group's data is dropped and submitFrame skips the
    * queueing.
    */
   public final void acquireInputBuffer() {
      try {
         this.inputBuffer = callback.dequeueInputBuffer();
         ((Buffer) this.inputBuffer.buffer).clear();
      } catch (Exception e) {
         // No input buffer available; report at most once per 400 ms
         if (System.currentTimeMillis() - lastErrorLogTime > 400) {
            // Throttles both the key-frame request and the crash report to one per 400 ms.
            lastErrorLogTime = System.currentTimeMillis();

            MessageSender.requestKeyFrame();
            CrashReporter.getInstance().recordException(e);
         }
      }
   }
}
