/*
 * Builds the monitor's Spring context from dcsv-monitor-context.xml once per test, with the
 * execution mode and the transactions file passed as system properties, and drives each web
 * service operation in-process through MockWebServiceClient. start() first writes three timed
 * transactions and a three-row input table into a temporary folder, so statistics and job results
 * have known numbers. call() wraps the content in the named request element, keeps whatever
 * response comes back, faults included, and returns its payload as text. The assertions then match
 * that text as plain strings or regular expressions.
 */
package com.ralnoro.dcsv.monitor.webservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.ws.test.server.RequestCreators.withPayload;

import com.ralnoro.dcsv.monitor.common.jaxb.FaultException;
import com.ralnoro.dcsv.monitor.webservice.ws.FaultHolder;
import com.ralnoro.dcsv.monitor.webservice.ws.endpoint.FaultResolver;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.ws.WebServiceMessage;
import org.springframework.ws.context.DefaultMessageContext;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.soap.SoapMessage;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;
import org.springframework.ws.test.server.MockWebServiceClient;
import org.springframework.xml.transform.StringResult;
import org.springframework.xml.transform.StringSource;

/**
 * Each job of the service through the Spring context that the web application loads.
 */
public class DCSVMonitorWebserviceTest
{
    /**
     * A fresh folder for every test, removed afterwards, so the files start() writes never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Built anew by open() and closed in stop(), so each test starts from an empty service; the
     * job tests rely on this when they expect the first job id to be 1.
     */
    private ClassPathXmlApplicationContext _context;
    private MockWebServiceClient _client;

    /**
     * For 2 it gives the instant two minutes before now as an ISO-8601 UTC string ending in Z, the
     * form used both in the transactions file and in the sinceDate and beforeDate fields; 60L
     * keeps the product in long.
     */
    private static String minutesAgo(int minutes)
    {
        return Instant.now().minusSeconds(minutes * 60L).toString();
    }

    private void start(String mode) throws Exception
    {
        // Each line is time, event, flow, response time in milliseconds and the visited nodes
        // split by semicolons, where Name=Activity.method also names an activity; the ages of 30,
        // 5 and 1 minutes are what the window tests select on.
        File transactions = _folder.newFile("transactions.csv");
        Files.writeString(transactions.toPath(), minutesAgo(30) + ",OfferEvent,OfferFlow,10,Start;Score=ScoreActivity.score;End\n"
                + minutesAgo(5) + ",OfferEvent,OfferFlow,20,Start;End\n" + minutesAgo(1) + ",ScoreEvent,ScoreFlow,4,Start\n");
        // newFolder creates libraries/work, and its parent, the libraries folder, becomes the
        // engine setting, so a job naming library work and table customers sees a header and three
        // rows.
        File library = _folder.newFolder("libraries", "work");
        Files.writeString(new File(library, "customers.csv").toPath(), "id,segment\n1,gold\n2,silver\n3,bronze\n");
        // System properties stay set for the whole JVM and stop() does not clear them, so a test
        // that calls open() directly keeps the libraries folder set by an earlier test.
        System.setProperty("dcsv.engine.librariesFolder", library.getParent());
        open(mode, transactions.getPath());
    }

    /**
     * The mode (REALTIME, BATCH or ALL here) and the transactions file are set before the context
     * is created, so they are in place when it starts; createClient then sends requests to the
     * context's endpoints without HTTP.
     */
    private void open(String mode, String transactionsFile)
    {
        System.setProperty("dcsv.monitor.executionMode", mode);
        System.setProperty("dcsv.monitor.transactionsFile", transactionsFile);
        _context = new ClassPathXmlApplicationContext("dcsv-monitor-context.xml");
        _client = MockWebServiceClient.createClient(_context);
    }

    /**
     * JUnit creates a new test instance for each test, so _context is null when open() was never
     * reached or the context failed to start.
     */
    @After
    public void stop()
    {
        if (_context != null)
            _context.close();
    }

    /**
     * Sends the request element with the given content and returns the response payload as text.
     */
    private String call(String element, String content) throws Exception
    {
        // A one-element array because the lambda may not assign a local variable; the lambda's
        // second parameter is the response, kept unchecked, so fault responses come back as text
        // as well.
        WebServiceMessage[] response = new WebServiceMessage[1];
        _client.sendRequest(withPayload(new StringSource("<" + element + " xmlns='http://www.ralnoro.com/xml/schema/sas-svcs/dcsv-1.1'>"
                + content + "</" + element + ">"))).andExpect((request, message) -> response[0] = message);
        // Response elements carry the prefix ns2 and its declaration; stripping both turns
        // <ns2:EchoMessageResponse xmlns:ns2="..."> into <EchoMessageResponse >, which is why
        // assertions expect a space before the bracket.
        return text(response[0].getPayloadSource()).replaceAll("ns2:|xmlns:ns2=\"[^\"]*\"", "");
    }

    /**
     * A Transformer made without a stylesheet copies the source unchanged, with an XML declaration
     * in front, so the assertions use contains, endsWith or a leading .* rather than equality.
     */
    private static String text(Source source) throws Exception
    {
        StringResult result = new StringResult();
        TransformerFactory.newInstance().newTransformer().transform(source, result);
        return result.toString();
    }

    private String submit(String event, String table) throws Exception
    {
        // Only the event and the input table vary; every job names work.out and work.stats as
        // output and statistics tables, overwrites, runs single-threaded and takes its time zone
        // from column tz.
        return call("SubmitJob", "<jobDescription><eventName>" + event + "</eventName><inLibraryName>work</inLibraryName><inTableName>"
                + table + "</inTableName><outLibraryName>work</outLibraryName><outTableName>out</outTableName>"
                + "<statsLibraryName>work</statsLibraryName><statsTableName>stats</statsTableName><overwriteOutputTable>true</overwriteOutputTable>"
                + "<multiThreaded>false</multiThreaded><timeZoneOptions>COLUMN</timeZoneOptions><timeZoneColumnOrId>tz</timeZoneColumnOrId></jobDescription>");
    }

    private String finishedStatus(int jobId) throws Exception
    {
        String status = "";
        // Polls up to 100 times with 50 ms after each call, about five seconds, until a finish
        // time appears; if none does, the last response is returned and the caller's assertion
        // fails instead of the test hanging. The empty start value lets the first check pass.
        for (int i = 0; (i < 100) && !status.contains("<finished>"); i++, Thread.sleep(50))
            status = call("GetJobStatus", "<jobId>" + jobId + "</jobId>");
        return status;
    }

    @Test
    public void echoReturnsTheBodyItWasSent() throws Exception
    {
        start("ALL");
        assertTrue(call("EchoMessage", "<body>first</body>").contains("<EchoMessageResponse ><body>first</body></EchoMessageResponse>"));
        // An empty request comes back as a self-closed response element.
        assertTrue(call("EchoMessage", "").contains("<EchoMessageResponse />"));
    }

    @Test
    public void faultResolverTurnsOnlyAFaultHolderIntoAFaultWithItsDetail() throws Exception
    {
        start("ALL");
        FaultResolver resolver = _context.getBean(FaultResolver.class);
        SaajSoapMessageFactory messageFactory = new SaajSoapMessageFactory();
        // afterPropertiesSet creates the SAAJ MessageFactory that the context below needs to build
        // its request and response messages.
        messageFactory.afterPropertiesSet();
        FaultException faultException = new FaultException();
        faultException.setMessage("job table locked");

        MessageContext messageContext = new DefaultMessageContext(messageFactory);
        // The resolver is called directly with no endpoint, and true means it handled the
        // exception by writing a fault into the response.
        assertTrue(resolver.resolveException(messageContext, null, new FaultHolder("locked", faultException)));
        String detail = text(((SoapMessage) messageContext.getResponse()).getSoapBody().getFault().getFaultDetail().getSource());
        // (?s) lets . cross line breaks in the printed detail, the optional group accepts message
        // with or without a prefix, and the space after Fault allows for its attributes.
        assertTrue(detail, detail.matches("(?s).*Fault .*<(\\w+:)?message>job table locked</.*"));

        // Any other exception is declined with false and left to other handling.
        assertFalse(resolver.resolveException(new DefaultMessageContext(messageFactory), null, new IllegalStateException()));
    }

    @Test
    public void systemStatisticsCountTheTransactionsWithTheirActivityMap() throws Exception
    {
        start("ALL");
        String statistics = call("GetSystemStatistics", "");
        // OfferEvent was written twice (30 and 5 minutes ago) and ScoreEvent once; entries come
        // out in name order.
        assertTrue(statistics, statistics.contains("<eventCount><name>OfferEvent</name><count>2</count></eventCount><eventCount><name>ScoreEvent</name><count>1</count>"));
        // Score=ScoreActivity.score yields activity ScoreActivity with method score.
        assertTrue(statistics, statistics.contains("<activityMap><name>Score</name><activityName>ScoreActivity</activityName><activityMethodName>score</activityMethodName></activityMap>"));
        // Start is in all three node lists, End in two and Score in one.
        assertTrue(statistics, statistics.contains("<nodeCount><name>End</name><count>2</count></nodeCount><nodeCount><name>Score</name><count>1</count></nodeCount><nodeCount><name>Start</name><count>3</count>"));
        // (10 + 20) / 2 over the two OfferFlow transactions gives 15.0.
        assertTrue(statistics, statistics.contains("<averageFlowResponseTime><name>OfferFlow</name><responseTimeInMilliseconds>15.0</responseTimeInMilliseconds>"));
    }

    @Test
    public void systemStatisticsKeepToTheirWindow() throws Exception
    {
        start("ALL");
        // Two minutes back reaches only the ScoreEvent written one minute ago.
        assertTrue(call("GetSystemStatisticsSince", "<sinceDate>" + minutesAgo(2) + "</sinceDate>")
                .matches(".*<eventCount><name>ScoreEvent</name><count>1</count></eventCount><nodeCount>.*"));
        // Forty to ten minutes ago holds only the 30-minute OfferEvent, whose nodes named an
        // activity, so activityMap follows its count.
        assertTrue(call("GetSystemStatisticsBetween", "<sinceDate>" + minutesAgo(40) + "</sinceDate><beforeDate>" + minutesAgo(10) + "</beforeDate>")
                .matches(".*<eventCount><name>OfferEvent</name><count>1</count></eventCount><activityMap>.*"));
        // The last ten minutes hold the 5-minute OfferEvent and the 1-minute ScoreEvent, one each.
        assertTrue(call("GetSystemStatisticsSinceMinutes", "<minutes>10</minutes>")
                .matches(".*<eventCount><name>OfferEvent</name><count>1</count></eventCount><eventCount><name>ScoreEvent</name><count>1</count></eventCount><nodeCount>.*"));
        // Both bounds are taken one minute back at call time, later than the transaction start()
        // dated one minute back, so the window holds nothing and the response is empty.
        assertTrue(call("GetSystemStatisticsBetween", "<sinceDate>" + minutesAgo(1) + "</sinceDate><beforeDate>" + minutesAgo(1) + "</beforeDate>")
                .endsWith("<GetSystemStatisticsBetweenResponse />"));
    }

    @Test
    public void systemStatisticsWithoutABoundAreAFault() throws Exception
    {
        start("ALL");
        // A missing bound is answered with a fault whose string names that bound.
        assertTrue(call("GetSystemStatisticsSince", "").contains("<faultstring xml:lang=\"en\">sinceDate may not be null.</faultstring>"));
        assertTrue(call("GetSystemStatisticsBetween", "<sinceDate>" + minutesAgo(2) + "</sinceDate>").contains(">beforeDate may not be null.</faultstring>"));
    }

    @Test
    public void clearAllRealtimeDataEmptiesTheStatistics() throws Exception
    {
        start("ALL");
        call("ClearAllRealtimeData", "");
        // After the clear, the statistics response has no content at all.
        assertTrue(call("GetSystemStatistics", "").endsWith("<GetSystemStatisticsResponse />"));
    }

    @Test
    public void statisticsCollectionIsEnabledAndDisabled() throws Exception
    {
        start("ALL");
        assertTrue(call("IsStatisticsCollectionEnabled", "").contains("<enableStatisticsFlag>true</enableStatisticsFlag>"));
        call("EnableStatisticsCollection", "<enableStatisticsFlag>false</enableStatisticsFlag>");
        // The flag read back follows the last enable call.
        assertTrue(call("IsStatisticsCollectionEnabled", "").contains("<enableStatisticsFlag>false</enableStatisticsFlag>"));
    }

    @Test
    public void batchModeRefusesStatisticsCollectionAndLeavesTheMonitorUnstarted() throws Exception
    {
        start("BATCH");
        // In BATCH mode toggling collection is a fault, and the transactions file written by
        // start() yields no statistics.
        assertTrue(call("EnableStatisticsCollection", "<enableStatisticsFlag>true</enableStatisticsFlag>")
                .contains(">Statistics collection may not be enabled or disabled. The system is configured to only run batch jobs.</faultstring>"));
        assertTrue(call("GetSystemStatistics", "").endsWith("<GetSystemStatisticsResponse />"));
    }

    @Test
    public void aMissingTransactionsFileStillStartsTheService() throws Exception
    {
        // A relative path that does not exist still lets the context start; the service then
        // reports no statistics.
        open("ALL", "no/such/transactions.csv");
        assertTrue(call("GetSystemStatistics", "").endsWith("<GetSystemStatisticsResponse />"));
    }

    @Test
    public void submittedJobsAreKeptAsSubmitted() throws Exception
    {
        start("BATCH");
        // Ids count up from 1 in order of submission.
        assertTrue(submit("OfferEvent", "customers").contains("<jobId>1</jobId>"));
        assertTrue(submit("OfferEvent", "customers").contains("<jobId>2</jobId>"));
        // The job read back repeats every submitted field and adds its id.
        assertTrue(call("GetJob", "<jobId>2</jobId>").contains("<job><eventName>OfferEvent</eventName><inLibraryName>work</inLibraryName>"
                + "<inTableName>customers</inTableName><outLibraryName>work</outLibraryName><outTableName>out</outTableName>"
                + "<statsLibraryName>work</statsLibraryName><statsTableName>stats</statsTableName><overwriteOutputTable>true</overwriteOutputTable>"
                + "<multiThreaded>false</multiThreaded><timeZoneOptions>COLUMN</timeZoneOptions><timeZoneColumnOrId>tz</timeZoneColumnOrId><id>2</id></job>"));
        // An id never issued gives an empty response, not a fault.
        assertTrue(call("GetJob", "<jobId>3</jobId>").endsWith("<GetJobResponse />"));
    }

    @Test
    public void jobStatusCountsTheRowsOfTheTable() throws Exception
    {
        start("ALL");
        // These get ids 1, 2 and 3: a known event on three rows, an event outside the active flows
        // on the same rows, and a table that does not exist.
        submit("OfferEvent", "customers");
        submit("UnknownEvent", "customers");
        submit("OfferEvent", "missing");
        // All three rows complete for OfferEvent; the status lists id and the created, started and
        // finished times before the counts.
        assertTrue(finishedStatus(1).matches(".*<id>1</id><created>.*</created><started>.*</started><finished>.*</finished>"
                + "<totalTransactions>3</totalTransactions><completedTransactions>3</completedTransactions><errorTransactions>0</errorTransactions><error>false</error>.*"));
        // All three rows of the unknown event count as errors, and the job is marked failed.
        assertTrue(finishedStatus(2).contains("<totalTransactions>3</totalTransactions><completedTransactions>0</completedTransactions><errorTransactions>3</errorTransactions><error>true</error>"));
        // A missing input table gives zero transactions yet still sets error.
        assertTrue(finishedStatus(3).contains("<totalTransactions>0</totalTransactions><completedTransactions>0</completedTransactions><errorTransactions>0</errorTransactions><error>true</error>"));
    }

    @Test
    public void jobStatisticsCountTheEvent() throws Exception
    {
        start("BATCH");
        submit("ScoreEvent", "customers");
        finishedStatus(1);
        // The event count equals the three rows of customers.csv.
        assertTrue(call("GetJobStatistics", "<jobId>1</jobId>").contains("<jobStatistics><eventCount><name>ScoreEvent</name><count>3</count></eventCount><id>1</id></jobStatistics>"));
    }

    @Test
    public void activeFlowNamesAreTheEngineSettings() throws Exception
    {
        start("BATCH");
        // Exactly OfferEvent, then ScoreEvent; the trailing </ rules out a third name.
        assertTrue(call("GetActiveFlowNames", "").contains("<activeFlowName>OfferEvent</activeFlowName><activeFlowName>ScoreEvent</activeFlowName></"));
    }

    @Test
    public void realtimeModeRefusesJobs() throws Exception
    {
        start("REALTIME");
        // REALTIME mode answers a job submission with a fault instead of a job id.
        assertTrue(submit("OfferEvent", "customers").contains(">Batch jobs may not be submitted. The system is configured to only accept real time requests.</faultstring>"));
    }
}
