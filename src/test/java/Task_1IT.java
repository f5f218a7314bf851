/*
 * Runs Task_1 against an in-process HDFS cluster, checking its per-item counts over a date range
 * and its exit code when the date field cannot be read as a date.
 */
import static org.junit.Assert.assertEquals;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.DFSTestUtil;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.hadoop.net.NetUtils;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Test;

public class Task_1IT {

    @Test
    public void countsItemsInRange() throws Exception {
        // Makes hadoop-master.example resolve to localhost, so any address naming that host
        // reaches this machine.
        NetUtils.addStaticResolution("hadoop-master.example", "localhost");
        MiniDFSCluster cluster = new MiniDFSCluster.Builder(new Configuration()).nameNodePort(8020).build();
        DFSTestUtil.writeFile(cluster.getFileSystem(), new Path("/in"), "1/1/2020\ta\n1/2/2020\ta\n1/3/2020\tb\n1/3/2020\ta\n1/3/2020\ta\n1/4/2020\tb\n1/5/2020\tb\n");
        assertEquals(0, ToolRunner.run(new Task_1(), new String[] {"/in", "/out", "1/2/2020", "1/4/2020"}));
        // Rows dated 1/2 through 1/4 count inclusively: a appears once on 1/2 and twice on 1/3,
        // giving 3, and b on 1/3 and 1/4, giving 2.
        assertEquals("a\t3\nb\t2\n", DFSTestUtil.readFile(cluster.getFileSystem(), new Path("/out/part-r-00000")));
        DFSTestUtil.writeFile(cluster.getFileSystem(), new Path("/bad"), "x\ta\n");
        // The only row's date field is "x", so the run must return exit code 1 instead of 0.
        assertEquals(1, ToolRunner.run(new Task_1(), new String[] {"/bad", "/o2", "1/2/2020", "1/4/2020"}));
        cluster.shutdown();
    }
}
