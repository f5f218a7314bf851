/*
 * Counts, for each value in the second tab-separated column, how many input lines have a
 * first-column date inside an inclusive range given on the command line. run parses the two dates,
 * puts them into the job configuration as millisecond timestamps and submits a MapReduce job. Each
 * map task reads those bounds back and emits the second field with a 1 for each line in range. The
 * summing reducer then totals the 1s per key.
 */
import java.io.IOException;
import java.util.Date;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

// Arguments: InputFilePath OutputFolder Date1 Date2
public class Task_1 extends Configured implements Tool {

    /**
     * Set from the third and fourth arguments in run; map tasks see them only as the longs copied
     * into the configuration.
     */
    private Date dateStart;
    private Date dateEnd;

    public static void main(String[] args) throws Exception {
        int res = ToolRunner.run(new Task_1(), args);
        System.exit(res);
    }

    @Override
    public int run(String[] args) throws Exception {
        // Date.parse yields epoch milliseconds and throws IllegalArgumentException on text it
        // cannot parse.
        dateStart = new Date(Date.parse(args[2]));
        dateEnd = new Date(Date.parse(args[3]));
        Configuration conf = new Configuration();
        conf.set("fs.defaultFS", "hdfs://hadoop-master.example:8020");
        conf.set("mapred.job.tracker", "hadoop-master.example:8021");
        conf.set("mapred.jar", "file:///home/student/Documents/BD4/MyJar.jar");
        // Map tasks run apart from this object, so the bounds must travel through the
        // configuration.
        conf.setLong("dateStart", dateStart.getTime());
        conf.setLong("dateEnd", dateEnd.getTime());

        Job job = new Job(conf);
        job.setJobName("Task_1");
        job.setJarByClass(Task_1.class);

        job.setMapperClass(MyMapper.class);
        job.setReducerClass(Reduce.class);

        job.setOutputKeyClass(Text.class);
        job.setOutputValueClass(IntWritable.class);

        FileInputFormat.addInputPath(job, new Path(args[0]));
        FileOutputFormat.setOutputPath(job, new Path(args[1]));

        return job.waitForCompletion(true) ? 0 : 1;
    }

    public static class MyMapper extends Mapper<Object, Text, Text, IntWritable> {

        @Override
        protected void map(Object key, Text value, Context context) throws IOException, InterruptedException {
            // Each line needs at least two tab-separated fields, with a date Date.parse accepts in
            // the first.
            String[] fields = value.toString().split("\t");
            long date = Date.parse(fields[0]);
            Configuration conf = context.getConfiguration();
            // Both ends are inclusive, so a date equal to either bound counts.
            if (date >= conf.getLong("dateStart", 0) && date <= conf.getLong("dateEnd", 0)) {
                context.write(new Text(fields[1]), new IntWritable(1));
            }
        }
    }

    /**
     * Adds up the 1s for each key, giving the number of in-range lines per second-column value.
     */
    public static class Reduce extends IntSumReducer<Text> {
    }
}
