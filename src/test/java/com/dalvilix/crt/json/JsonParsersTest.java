/*
 * Tests each parser in the json package the way the screens use them: a JSON array or object is
 * wrapped as the "obj" of a server answer, pulled back out as text with
 * Util_JsonParse.getSingleObj, and handed to a JsonListResolver. The tests check which keys feed
 * which getters, which keys may be missing, and how null slots are handled. Most tests read the
 * result with getLists; the station detail parser is read with getObject. The last test sends text
 * that is not JSON to every parser and expects empty or null results rather than an exception.
 */
package com.dalvilix.crt.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvilix.crt.info.ActivitesInfo;
import com.dalvilix.crt.info.ActivityInfo;
import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.info.FriendsInfo;
import com.dalvilix.crt.info.GmenuInfo;
import com.dalvilix.crt.info.Guser;
import com.dalvilix.crt.info.HomePicInfo;
import com.dalvilix.crt.info.IntervalInfo;
import com.dalvilix.crt.info.LostArticleInfo;
import com.dalvilix.crt.info.MakingCommentInfo;
import com.dalvilix.crt.info.MakingList;
import com.dalvilix.crt.info.MedalInfo;
import com.dalvilix.crt.info.MessageInfo;
import com.dalvilix.crt.info.MoreInfo;
import com.dalvilix.crt.info.MovingInfo;
import com.dalvilix.crt.info.NoticeInfo;
import com.dalvilix.crt.info.OfficialPicInfo;
import com.dalvilix.crt.info.PlanInfo;
import com.dalvilix.crt.info.PublicMessageInfo;
import com.dalvilix.crt.info.QuestionInfo;
import com.dalvilix.crt.info.RecruitInfo;
import com.dalvilix.crt.info.StatSerListInfo;
import com.dalvilix.crt.info.StationDetailInfo;
import com.dalvilix.crt.info.StationExitsInfo;
import com.dalvilix.crt.info.SuggestInfo;
import com.dalvilix.crt.info.SurveyInfo;
import com.dalvilix.crt.info.TicketInfo;
import com.dalvilix.crt.info.TransferInfo;
import com.dalvilix.crt.logic.CqmetroApplication;
import com.dalvilix.crt.util.Util_JsonParse;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The json/ parsers, fed as the screens feed them: the "obj" of a server answer, read with
 * Util_JsonParse.getSingleObj, then JsonListResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParsersTest {

	/** "obj" of a server answer whose obj is the given JSON (written with ' for "). */
	private static String obj(String json) throws JSONException {
		// The answer is written with single quotes so the JSON can sit inside Java literals; the
		// given json is spliced in raw, so it becomes the value of "obj" whether it is an array,
		// an object or a quoted string.
		String answer = "{'code':'10000','desc':'成功','obj':" + json + "}";
		// Every single quote becomes a double quote, including those inside the json argument. A
		// Java "\\'" therefore turns into \" here, which JSON reads as an escaped quote, so nested
		// JSON can be passed as a string value. getSingleObj then returns the "obj" value as text.
		return Util_JsonParse.getSingleObj(answer.replace('\'', '"'), "obj");
	}

	/**
	 * Returns whatever the resolver collects from the parser. The tests index into it directly, so
	 * an empty list fails them with an index error rather than an assertion.
	 */
	private static <T> List<T> parse(JsonDataInterface<T> parser) {
		return new JsonListResolver<T>(parser).getLists();
	}

	/**
	 * The two entries give "type" once as a number and once as a string; the parser must read the
	 * string '1' as the int 1.
	 */
	@Test
	public void notices() throws JSONException {
		List<NoticeInfo> list = parse(new JsonParse_NoticeInfo(obj(
				"[{'id':'7','title':'2号线运营调整','content':'周末延时运营至23:00','time':'2024-05-01 08:00:00','type':0},"
				+ "{'id':'8','title':'较场口站B出口封闭','content':'施工','time':'2024-05-02 09:00:00','type':'1'}]")));
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getId());
		assertEquals("2号线运营调整", list.get(0).getTitle());
		assertEquals("2024-05-01 08:00:00", list.get(0).getTime());
		assertEquals(1, list.get(1).getType());
	}

	/**
	 * The parser has no title getter here: the "title" key is read into content, so the second URL
	 * comes back from getContent.
	 */
	@Test
	public void officialPictures() throws JSONException {
		List<OfficialPicInfo> list = parse(new JsonParse_OfficialPicInfo(obj(
				"[{'id':'3','picture':'http://app.transit.example:8838/img/ad3.jpg','time':'2024-05-01','title':'http://app.transit.example:8838/ad/3.html','type':'1'}]")));
		assertEquals(1, list.size());
		assertEquals("http://app.transit.example:8838/img/ad3.jpg", list.get(0).getPicture());
		// title is kept as content, as StationDetailActivity does
		assertEquals("http://app.transit.example:8838/ad/3.html", list.get(0).getContent());
		assertEquals("1", list.get(0).getType());
	}

	/**
	 * Checks that isGet and currentNum stay strings, exactly as sent.
	 */
	@Test
	public void medals() throws JSONException {
		List<MedalInfo> list = parse(new JsonParse_MedalInfo(obj(
				"[{'id':'1','intro':'乘车10次','isGet':'1','name':'新手','condition':'10','currentNum':'12','picture0':'m0.png','picture1':'m1.png'}]")));
		assertEquals("新手", list.get(0).getName());
		assertEquals("1", list.get(0).getIsGet());
		assertEquals("12", list.get(0).getCurrentNum());
	}

	@Test
	public void surveys() throws JSONException {
		List<SurveyInfo> list = parse(new JsonParse_SurveyInfo(obj(
				"[{'id':'5','num':'120','time':'2024-04-01','status':'1','intro':'乘车体验','picture':'s.jpg','source':'运营公司','isLogin':'0','type':'1','title':'满意度调查'}]")));
		assertEquals("满意度调查", list.get(0).getTitle());
		assertEquals("120", list.get(0).getNum());
	}

	/**
	 * The picture getter is filled from the "add1" key; the entry has no "picture" key at all.
	 */
	@Test
	public void suggestionsTakeThePictureFromAdd1() throws JSONException {
		List<SuggestInfo> list = parse(new JsonParseSuggest(obj(
				"[{'id':'2','userid':'13800000000','type':'服务','content':'希望增加班次','name':'张三','dealResult':'已处理','add1':'img/a.jpg'}]")));
		assertEquals("希望增加班次", list.get(0).getContent());
		assertEquals("img/a.jpg", list.get(0).getPicture());
	}

	/**
	 * A null first slot in the array is skipped, not turned into an empty entry, so the one real
	 * entry ends up at index 0.
	 */
	@Test
	public void lostArticlesSkipNullSlots() throws JSONException {
		List<LostArticleInfo> list = parse(new JsonParse_LostArticleInfo(obj(
				"[null,{'add1':'','add2':'','add3':'','des':'黑色','id':'9','ispublish':'1','isreturn':'0','line':'2','name':'雨伞','picture':'u.jpg','station':'较场口','time':'2024-05-03','type':'1'}]")));
		assertEquals(1, list.size());
		assertEquals("雨伞", list.get(0).getName());
		assertEquals("较场口", list.get(0).getStation());
	}

	/**
	 * Each station entry carries a nested "list" array, which is parsed into items reachable
	 * through getList.
	 */
	@Test
	public void stationActivitiesWithTheirItems() throws JSONException {
		List<ActivitesInfo> list = parse(new JsonParse_ActivitesInfo(obj(
				"[{'num':'1','stationid':'201','list':[{'content':'c','id':'4','picture':'p.jpg','time':'2024-05-01','title':'端午活动','type':'3'}]}]")));
		assertEquals("201", list.get(0).getStationid());
		assertEquals("端午活动", list.get(0).getList().get(0).getTitle());
	}

	/**
	 * The second entry lacks "days", and the test expects getDays to be null for it rather than a
	 * parse failure or an empty string.
	 */
	@Test
	public void activitiesWithOptionalDays() throws JSONException {
		List<ActivityInfo> list = parse(new JsonParse_ActivityInfo(obj(
				"[{'id':'1','addr':'解放碑','attentionnum':'30','ftime':'2024-06-01','name':'地铁摄影','status':'1','poster':'p.jpg','stime':'2024-05-01','type':'2','userid':'u1','days':'3'},"
				+ "{'id':'2','addr':'沙坪坝','attentionnum':'0','ftime':'2024-06-02','name':'读书会','status':'0','poster':'q.jpg','stime':'2024-05-02','type':'2','userid':'u2'}]")));
		assertEquals(2, list.size());
		assertEquals("3", list.get(0).getDays());
		assertNull(list.get(1).getDays());
	}

	@Test
	public void businesses() throws JSONException {
		List<BusinessInfo> list = parse(new JsonParse_BusinessInfo(obj(
				"[{'add1':'','add2':'','add3':'','addr':'较场口站厅','id':'6','intro':'便利店','ispublish':'1','phone':'023-1','pictures':'a.jpg','purpose':'零售','reason':'','renttime':'3年','starlevel':'4','status':'1','strTime':'2024-01-01','time':'2024-01-02','title':'站厅商铺'}]")));
		assertEquals("站厅商铺", list.get(0).getTitle());
		assertEquals("3年", list.get(0).getRentTime());
		assertEquals("4", list.get(0).getStarLevel());
	}

	/**
	 * Only account, headimg and nickname are sent, which is enough for this parser to build an
	 * entry.
	 */
	@Test
	public void friends() throws JSONException {
		List<FriendsInfo> list = parse(new JsonParse_FriendInfo(obj(
				"[{'account':'13800000001','headimg':'h.jpg','nickname':'小李'}]")));
		assertEquals("13800000001", list.get(0).getAccount());
		assertEquals("小李", list.get(0).getNickname());
	}

	/**
	 * This parser maps "id" to account and "status" to code, and drops the trailing null slot,
	 * leaving size 1.
	 */
	@Test
	public void matchedFriendsKeepIdAsAccountAndStatusAsCode() throws JSONException {
		List<FriendsInfo> list = parse(new JsonParse_MatchFriendsListInfo(obj(
				"[{'id':'13800000002','status':'1'},null]")));
		assertEquals(1, list.size());
		assertEquals("13800000002", list.get(0).getAccount());
		assertEquals("1", list.get(0).getCode());
	}

	@Test
	public void publicAccountMenus() throws JSONException {
		List<GmenuInfo> list = parse(new JsonParse_GmenuInfo(obj(
				"[{'guserid':'g1','id':'m1','name':'线路查询','num':'2','rank':1,'url':'http://app.transit.example:8838/m1'}]")));
		assertEquals("线路查询", list.get(0).getName());
		assertEquals("http://app.transit.example:8838/m1", list.get(0).getUrl());
	}

	/**
	 * As with matched friends, the trailing null slot is skipped, leaving one account.
	 */
	@Test
	public void publicAccounts() throws JSONException {
		List<Guser> list = parse(new JsonParse_GuserInfo(obj(
				"[{'headimg':'g.jpg','id':'g1','intro':'官方服务号','isAccept':'1','name':'轨道交通','status':'1'},null]")));
		assertEquals(1, list.size());
		assertEquals("轨道交通", list.get(0).getName());
		assertEquals("1", list.get(0).getIsAccept());
	}

	/**
	 * "category" and "descrId" appear only in the first entry; the second still parses, with a
	 * null category.
	 */
	@Test
	public void homePicturesWithOptionalCategory() throws JSONException {
		List<HomePicInfo> list = parse(new JsonParse_HomePicInfo(obj(
				"[{'location':'1','locationDes':'首页','path':'h1.jpg','category':'2','descrId':'15'},{'location':'2','locationDes':'首页','path':'h2.jpg'}]")));
		assertEquals(2, list.size());
		assertEquals("15", list.get(0).getDescrId());
		assertEquals("h2.jpg", list.get(1).getPath());
		assertNull(list.get(1).getCategory());
	}

	@Test
	public void intervals() throws JSONException {
		List<IntervalInfo> list = parse(new JsonParse_IntervalInfo(obj(
				"[{'add1':'','add2':'','add3':'','etime':'22:30','id':'1','intervaltime':'5','isweekend':'0','lineid':'2','lineNum':'2','stationid1':'201','stationid2':'210','stationName1':'较场口','stationName2':'动物园','stationNameSpell1':'jiaochangkou','stationNameSpell2':'dongwuyuan','stime':'06:30'}]")));
		assertEquals("较场口", list.get(0).getStationName1());
		assertEquals("5", list.get(0).getIntervaltime());
	}

	/**
	 * The comment time comes from the "timelist" key, and there is no "time" key in the input.
	 */
	@Test
	public void commentsTakeTheTimeFromTimelist() throws JSONException {
		List<MakingCommentInfo> list = parse(new JsonParse_MakingCommentInfo(obj(
				"[{'content':'拍得好','id':'c1','isofficial':'0','makingid':'p1','timelist':'5分钟前','userheadimg':'u.jpg','userid':'u1','usernickname':'小王'}]")));
		assertEquals("拍得好", list.get(0).getContent());
		assertEquals("5分钟前", list.get(0).getTime());
	}

	/**
	 * Here a JSON null for "timedetail" and an absent "timelist" both come back as "", unlike the
	 * optional fields in other parsers, which stay null.
	 */
	@Test
	public void postsWithOptionalFields() throws JSONException {
		List<MakingList> list = parse(new JsonParse_MakingListInfo(obj(
				"[{'addr':'观音桥','commentnum':'2','content':'晚高峰','id':'p1','isshow':'1','lat':'29.5','lng':'106.5','picture':'a.jpg','pictures':'a.jpg,b.jpg',"
				+ "'praisenum':'3','praiseusers':'u2,u3','transpondnum':'0','userHeadimg':'u.jpg','userid':'u1','userNickname':'小王','timedetail':null,'type':'1','auditstatus':'1'}]")));
		MakingList post = list.get(0);
		assertEquals("晚高峰", post.getContent());
		assertEquals("1", post.getAuditstatus());
		assertEquals("", post.getTimedetail());
		assertEquals("", post.getTimelist());
	}

	/**
	 * No "msg" key is sent, so getMsg stays null while code and content are read as given.
	 */
	@Test
	public void messages() throws JSONException {
		List<MessageInfo> list = parse(new JsonParse_MessageInfo(obj(
				"[{'code':'201','account':'13800000001','headimg':'h.jpg','nickname':'小李','content':'你好','time':'2024-05-01 10:00:00'}]")));
		assertEquals("201", list.get(0).getCode());
		assertEquals("你好", list.get(0).getContent());
		assertNull(list.get(0).getMsg());
	}

	@Test
	public void moreItems() throws JSONException {
		List<MoreInfo> list = parse(new JsonParse_MoreInfo(obj(
				"[{'id':'1','picture':'t.jpg','content':'<p>票价</p>','type':'1','title':'票价说明'}]")));
		assertEquals("票价说明", list.get(0).getTitle());
	}

	/**
	 * For type 6 the "content" value is itself a JSON object in a string, which the parser unpacks
	 * into content and picture. For type 1 the content string is kept as it stands.
	 */
	@Test
	public void movingsUnpackTheirContentByType() throws JSONException {
		List<MovingInfo> list = parse(new JsonParse_MovingInfo(obj(
				"[{'type':6,'time':'2024-05-01','content':'{\\'content\\':\\'发布了拍客\\',\\'picture\\':\\'m.jpg\\'}'},"
				+ "{'type':1,'time':'2024-05-02','content':'加入了活动','id':'a1'}]")));
		assertEquals(2, list.size());
		assertEquals("发布了拍客", list.get(0).getContent());
		assertEquals("m.jpg", list.get(0).getPicture());
		assertEquals("加入了活动", list.get(1).getContent());
	}

	/**
	 * Both "pTime" and "planTime" are present, and getPlanTime returns the pTime value, so pTime
	 * wins when both are sent.
	 */
	@Test
	public void plansPreferPTime() throws JSONException {
		List<PlanInfo> list = parse(new JsonParse_PlanInfo(obj(
				"[{'id':'1','picture':'p.jpg','pTime':'2025','planTime':'2030','title':'9号线'}]")));
		assertEquals("9号线", list.get(0).getTitle());
		assertEquals("2025", list.get(0).getPlanTime());
	}

	/**
	 * The account given to the constructor ends up on each parsed entry, "guserid" is read as the
	 * public account, and the type 4 content string is parsed for its "detail" array of articles.
	 */
	@Test
	public void publicMessagesWithArticles() throws JSONException {
		List<PublicMessageInfo> list = parse(new JsonParse_PublicMessageInfo("13800000000", obj(
				"[{'id':'1','guserid':'g1','stime':'2024-05-01','type':4,"
				+ "'content':'{\\'detail\\':[{\\'title\\':\\'新线开通\\',\\'picture\\':\\'n.jpg\\',\\'xtime\\':\\'2024-05-01\\'}]}'}]")));
		PublicMessageInfo info = list.get(0);
		assertEquals("g1", info.getPublicaccount());
		assertEquals("13800000000", info.getAccount());
		assertEquals("新线开通", info.getList().get(0).getTitle());
	}

	/**
	 * "add1" arrives as the string '2' and getAdd1 returns the int 2.
	 */
	@Test
	public void questions() throws JSONException {
		List<QuestionInfo> list = parse(new JsonParse_QuestionInfo(obj(
				"[{'id':'q1','add1':'2','isSpecial':'0','name':'您常乘坐哪条线？','qaList':'[]','type':'1'}]")));
		assertEquals("您常乘坐哪条线？", list.get(0).getName());
		assertEquals(2, list.get(0).getAdd1());
	}

	/**
	 * The entry is built by recruit so that it has every key the recruitment parser reads.
	 */
	@Test
	public void recruitments() throws JSONException {
		List<RecruitInfo> list = parse(new JsonParse_RecruitInfo(obj("[" + recruit("站务员") + "]")));
		assertEquals("站务员", list.get(0).getName());
	}

	/**
	 * The middle entry lacks "age". Parsing stops there: the entry before it is kept, while both
	 * the failing entry and the complete one after it are lost, giving a size of 1.
	 */
	@Test
	public void aMissingKeyKeepsTheEarlierEntries() throws JSONException {
		List<RecruitInfo> list = parse(new JsonParse_RecruitInfo(obj(
				"[" + recruit("站务员") + "," + recruit("司机").replace("'age':'18-30',", "") + "," + recruit("调度") + "]")));
		assertEquals(1, list.size());
		assertEquals("站务员", list.get(0).getName());
	}

	/**
	 * Builds one recruitment entry with single quotes; the caller turns them into double quotes
	 * through obj. Removing the exact substring "'age':'18-30'," drops that key together with its
	 * comma, so the JSON stays valid.
	 */
	private static String recruit(String name) {
		return "{'age':'18-30','area':'重庆','category':'运营','des':'轮班','education':'大专','experience':'不限','name':'" + name
				+ "','num':'10','picture':'r.jpg','sex':'不限','time':'2024-05-01','type':'1'}";
	}

	@Test
	public void tickets() throws JSONException {
		List<TicketInfo> list = parse(new JsonParse_TicketInfo(obj(
				"[{'add1':'','add2':'','add3':'','id':'t1','intro':'纪念票','ispublish':'1','name':'开通纪念卡','picture':'t.jpg','price':'50','time':'2024-05-01','totalnum':'1000'}]")));
		assertEquals("开通纪念卡", list.get(0).getName());
		assertEquals("1000", list.get(0).getTotalNum());
	}

	/**
	 * The input has a "stationNum" key but no "num" key, and getNum returns "0". needTime stays a
	 * string, and the nested "scList" is parsed into change entries.
	 */
	@Test
	public void transfersWithTheirChanges() throws JSONException {
		List<TransferInfo> list = parse(new JsonParse_TransferInfo(obj(
				"[{'changenum':'1','lastTime':'22:30','needTime':'35','stationIds':'201,210','stationNames':'较场口,动物园','stationNum':'9','stationTime':'20',"
				+ "'scList':[{'direction':'往鱼洞','lineNum':'2','stationid':'205','time':'5'}]}]")));
		TransferInfo info = list.get(0);
		assertEquals("0", info.getNum());
		assertEquals("35", info.getNeedTime());
		assertEquals("往鱼洞", info.getScList().get(0).getDirection());
	}

	/**
	 * "isOpen" is a JSON number read as an int, and lat and lng are sent as numbers rather than
	 * strings.
	 */
	@Test
	public void stationExits() throws JSONException {
		List<StationExitsInfo> list = parse(new JsonParseStatExits(obj(
				"[{'id':'e1','isOpen':1,'name':'A口','num':'1','lat':29.55,'lng':106.57,'type':'1','des':'解放碑方向','busList':[]}]")));
		assertEquals("A口", list.get(0).getName());
		assertEquals(1, list.get(0).getIsOpen());
		assertEquals("解放碑方向", list.get(0).getDes());
	}

	@Test
	public void stationServices() throws JSONException {
		List<StatSerListInfo> list = parse(new JsonParseStatSerList(obj(
				"[{'logo':'wc.png','name':'卫生间','des':'站厅层'}]")));
		assertEquals("卫生间", list.get(0).getName());
	}

	/**
	 * The detail obj is a single JSON object, not an array, so it is read through getObject and
	 * cast, with the nested lists left empty.
	 */
	@Test
	public void stationDetailIsOneObject() throws JSONException {
		JsonListResolver<StationDetailInfo> resolver = new JsonListResolver<StationDetailInfo>(new JsonParseStatonDetail(obj(
				"{'name':'较场口','addr':'渝中区','lineDes':'1号线、2号线','pictureList':'[]','flList':[],'eList':[],'ssList':[]}")));
		StationDetailInfo info = (StationDetailInfo) resolver.getObject();
		assertEquals("较场口", info.getName());
		assertEquals("1号线、2号线", info.getLineDes());
	}

	/**
	 * The obj here is a quoted string, so every parser receives plain text with no JSON structure
	 * to read.
	 */
	@Test
	public void objThatIsNotJsonGivesNoEntries() throws JSONException {
		// e.g. {"code":"10001","desc":"参数错误","obj":"参数错误"}
		String notJson = obj("'参数错误'");
		// The static application context is filled with the Robolectric application before the
		// parsers are built and run.
		CqmetroApplication.context = RuntimeEnvironment.getApplication();
		// The array lists one instance of each list parser in this package, all fed the same
		// non-JSON text; the public message parser also takes an account.
		JsonDataInterface<?>[] parsers = { new JsonParse_NoticeInfo(notJson), new JsonParse_OfficialPicInfo(notJson),
				new JsonParse_MedalInfo(notJson), new JsonParse_SurveyInfo(notJson), new JsonParseSuggest(notJson),
				new JsonParse_LostArticleInfo(notJson), new JsonParse_ActivitesInfo(notJson), new JsonParse_ActivityInfo(notJson),
				new JsonParse_BusinessInfo(notJson), new JsonParse_FriendInfo(notJson), new JsonParse_MatchFriendsListInfo(notJson),
				new JsonParse_GmenuInfo(notJson), new JsonParse_GuserInfo(notJson), new JsonParse_HomePicInfo(notJson),
				new JsonParse_IntervalInfo(notJson), new JsonParse_MakingCommentInfo(notJson), new JsonParse_MakingListInfo(notJson),
				new JsonParse_MessageInfo(notJson), new JsonParse_MoreInfo(notJson), new JsonParse_MovingInfo(notJson),
				new JsonParse_PlanInfo(notJson), new JsonParse_PublicMessageInfo("13800000000", notJson),
				new JsonParse_QuestionInfo(notJson), new JsonParse_RecruitInfo(notJson), new JsonParse_TicketInfo(notJson),
				new JsonParse_TransferInfo(notJson), new JsonParseStatExits(notJson), new JsonParseStatSerList(notJson),
				new JsonParse_StationInfo(notJson) };
		for (JsonDataInterface<?> parser : parsers) {
			// The parser's simple class name is the assertion message, so a failure shows which
			// parser returned entries.
			assertTrue(parser.getClass().getSimpleName(), new JsonListResolver<>(parser).getLists().isEmpty());
		}
		// The station detail parser is checked separately because it yields one object; on this
		// input the object is null.
		assertNull(new JsonListResolver<StationDetailInfo>(new JsonParseStatonDetail(notJson)).getObject());
	}
}
