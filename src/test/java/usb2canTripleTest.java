/*
 * Runs usb2canTriple in a separate JVM with JNA's library path set to target, feeds it receive
 * frames from a temporary file named by X2CAN_RX, and checks what it writes. Each test calls run
 * first, which fills out and err, then asserts on them; frame lines hold port, identifier, format,
 * RTR and FD flags, then hex data bytes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the program as the README does, against the stand-in library, and reads what it prints
 * (stdout) and what the stand-in reports sent (stderr).
 */
public class usb2canTripleTest {

    /**
     * Output of the most recent run; set only once run returns.
     */
    private String out;
    private String err;

    /**
     * Fails the test if the child is still running after 150 s, which is longer than the program's
     * own 100 s receive wait; returns the child's exit code.
     */
    private int run(String frames) throws Exception {
        Path rx = Files.writeString(Files.createTempFile("rx", ".txt"), frames);
        File outFile = Files.createTempFile("out", ".txt").toFile();
        File errFile = Files.createTempFile("err", ".txt").toFile();
        ProcessBuilder pb = new ProcessBuilder(
                System.getProperty("java.home") + "/bin/java", "-Djna.library.path=target",
                "-cp", "target/classes" + File.pathSeparator + "target/lib/*", "usb2canTriple")
                .redirectOutput(outFile).redirectError(errFile);
        pb.environment().put("X2CAN_RX", rx.toString());
        Process p = pb.start();
        // One newline and then end of input on stdin.
        p.getOutputStream().write('\n');
        p.getOutputStream().close();
        assertTrue("the program ends by itself", p.waitFor(150, TimeUnit.SECONDS));
        out = Files.readString(outFile.toPath());
        err = Files.readString(errFile.toPath());
        return p.exitValue();
    }

    @Test
    public void opensAndSendsTheFourFrames() throws Exception {
        run("1 100 0 0 0\n");
        assertTrue(out, out.contains("Triple opened"));
        String data = " 11 22 33 44 55 66 77 88\n";
        // The FD frame carries 64 data bytes: 32 of 11, then 32 of 22.
        String fd = " 11".repeat(32) + " 22".repeat(32) + "\n";
        assertEquals("1 11 0 0 0" + data + "1 11 1 0 0" + data + "3 11 1 0 1" + fd
                + "1 11 0 0 0 FF 22 33 44 55 66 77 88\n", err);
    }

    @Test
    public void printsEveryFrameUntilId100AndTheQueuedOnesAfterIt() throws Exception {
        int exit = run("1 5 0 0 0 01 02 03\n"
                + "2 300000 1 0 0 AA BB\n"
                + "1 7 0 1 0\n"
                + "3 42 1 0 1 00 11 22 33 44 55 66 77 88 99 AA BB\n"
                + "2 100 1 0 0 0A FF\n"
                + "1 8 0 0 0 FE\n");
        assertEquals(0, exit);
        // Text printed before the first frame ends up in blocks[0], so six frames give seven
        // blocks.
        String[] blocks = out.split("\n-----------> Recieved message : ");
        assertEquals(out, 7, blocks.length);
        assertEquals("5\n  RTR : false  Format : false  FD : false\n  Port : 1\n  Data Lenght : 3\n  01,02,03,", blocks[1]);
        assertEquals("300000\n  RTR : false  Format : true  FD : false\n  Port : 2\n  Data Lenght : 2\n  AA,BB,", blocks[2]);
        assertEquals("7\n  RTR : true  Format : false  FD : false\n  Port : 1\n  Data Lenght : 0\n  ", blocks[3]);
        assertEquals("42\n  RTR : false  Format : true  FD : true\n  Port : 3\n  Data Lenght : 12\n"
                + "  00,11,22,33,44,55,66,77,88,99,AA,BB,", blocks[4]);
        assertEquals("100\n  RTR : false  Format : true  FD : false\n  Port : 2\n  Data Lenght : 2\n  0A,FF,", blocks[5]);
        assertEquals("8\n  RTR : false  Format : false  FD : false\n  Port : 1\n  Data Lenght : 1\n  FE,", blocks[6]);
    }

    /** Waits the program's full 100 s. */
    @Test
    public void endsWhenNoFrameComesWithin100Seconds() throws Exception {
        // An empty receive file means no frame arrives, yet the exit code is still 0.
        assertEquals(0, run(""));
        assertTrue(out, out.endsWith("no message recieved within 100 sec\n"));
    }
}
