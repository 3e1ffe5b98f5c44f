/*
 * Turns a page reply into a list of NewsBean articles. Each field is an object that holds its text
 * under value, which getJsonValue reads. parse takes the page date and number from
 * data.Page.PageFile, and parseArticle builds one bean per Article. parseDetail and parseMedia
 * fill each bean, and setShareUrls adds share links when the reply's url member is an object.
 */
package cn.com.pritalor.digital.service;

import android.util.Log;

import cn.com.pritalor.digital.bean.MediaBean;
import cn.com.pritalor.digital.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表的Service,parse来解析获取到的Json串
 */
public class NewsService extends BaseService {

	@Override
	public Object parse(Object o) throws JSONException {
		JSONObject result = new JSONObject(o.toString());

		JSONObject data = result.getJSONObject("data");
		JSONObject page = data.getJSONObject("Page");

		JSONObject PageFile = page.getJSONObject("PageFile");
		// 临时变量，用来获取Json串中封装的每一个字段的值
		String value;

		value = PageFile.getJSONObject("PageID").getString("value");
		value = PageFile.getJSONObject("Newspaper").getString("value");

		// Date and PageNo belong to the page and are copied onto every article bean.
		String Date = PageFile.getJSONObject("Date").getString("value");

		String PageNo = PageFile.getJSONObject("PageNo").getString("value");

		value = PageFile.getJSONObject("PageName").getString("value");

		value = PageFile.getJSONObject("ArticleCount").getString("value");

		JSONObject PagePicJson = PageFile.getJSONObject("PagePic");
		value = PagePicJson.getJSONObject("FileName").getString("value");
		value = PagePicJson.getJSONObject("Width").getString("value");
		value = PagePicJson.getJSONObject("Height").getString("value");
		value = PagePicJson.getString("value");
		value = PageFile.getJSONObject("MediaFilePos").getString("value");
		value = PageFile.getString("value");
		List<NewsBean> list = parseArticle(page, Date, PageNo);
		value = page.getString("value");
		// get throws when url is absent; a url that is not an object, such as a string, leaves the
		// share URLs unset.
		if (result.get("url") instanceof JSONObject) {
			JSONObject urls = result.getJSONObject("url");
			setShareUrls(list, urls);
		}
		return list;
	}

	private void setShareUrls(List<NewsBean> list, JSONObject urls)
			throws JSONException {
		// Each article id must be a key in urls, e.g. id "123" reads urls["123"]; a missing id
		// throws and fails the request.
		for (int i = 0, count = list.size(); i < count; i++) {
			list.get(i).setShareUrl(urls.getString(list.get(i).getId()));
		}
	}

	/**
	 * Reads the text of a wrapped field, e.g. {"Title":{"value":"x"}} gives "x"; throws if the key
	 * or its value is missing.
	 */
	private String getJsonValue(JSONObject obj, String key)
			throws JSONException {
		return obj.getJSONObject(key).getString("value");
	}

	private List<NewsBean> parseArticle(JSONObject page, String Date,
			String pageNo) throws JSONException {
		List<NewsBean> list = new ArrayList<NewsBean>();
		// Article may be one object or an array of objects; both give beans in order, and an
		// absent key or any other type yields an empty list.
		if (page.has("Article")) {
			if (page.get("Article") instanceof JSONObject) {
				NewsBean bean = parseDetail(page.getJSONObject("Article"));
				bean.setDate(Date);
				bean.setPageNo(pageNo);
				list.add(bean);
			} else if (page.get("Article") instanceof JSONArray) {
				JSONArray array = page.getJSONArray("Article");
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.getJSONObject(i);
					NewsBean bean = parseDetail(temp);
					bean.setDate(Date);
					bean.setPageNo(pageNo);
					list.add(bean);

				}
			}
		}

		return list;
	}

	private NewsBean parseDetail(JSONObject Article) throws JSONException {
		// Only DocId, Title, Content and MediaGroups.MediaGrpCount are kept; the other fields read
		// here still throw if absent, so they are required too.
		NewsBean bean = new NewsBean();
		String value;
		//文档ID
		String id = Article.getJSONObject("DocId").getString("value");
		//评论类型
		value = Article.getJSONObject("CommentType").getString("value");
		value = Article.getJSONObject("PreTitle").getString("value");
		//标题
		String Title = Article.getJSONObject("Title").getString("value");
		value = Article.getJSONObject("SubTitle").getString("value");
		value = Article.getJSONObject("Abstract").getString("value");
		value = Article.getJSONObject("Author").getString("value");
		value = Article.getJSONObject("TitleOrder").getString("value");
		value = Article.getJSONObject("IssueType").getString("value");
		value = getJsonValue(Article, "Source");
		value = getJsonValue(Article, "Reship");
		JSONObject PagePicMap = Article.getJSONObject("PagePicMap");
		//图片顶点数量
		value = getJsonValue(PagePicMap, "VertexCount");
		PagePicMap.getJSONArray("Vertex");
		value = PagePicMap.getString("value");
		//内容
		String Content = getJsonValue(Article, "Content");
		JSONObject MediaGroups = Article.getJSONObject("MediaGroups");
		//Media的数量
		String MediaGrpCount = getJsonValue(MediaGroups, "MediaGrpCount");
		Log.d("tag", "media--grop--count-->" + MediaGrpCount);
		bean.setContent(Content);
		// The count is compared as text: "0" skips parseMedia and leaves medias unset, while any
		// other value parses media groups.
		if (!MediaGrpCount.equals("0")) {
			bean.setMedias(parseMedia(Article));
		}
		value = Article.getString("value");
		JSONObject AudioGroup = Article.getJSONObject("AudioGroup");
		value = getJsonValue(AudioGroup, "Count");
		value = AudioGroup.getString("value");
		// The raw count string is stored even when medias stayed unset.
		bean.setMediaGrpCount(MediaGrpCount);
		bean.setTitle(Title);
		bean.setId(id);
		return bean;
	}

	private List<MediaBean> parseMedia(JSONObject Article) throws JSONException {
		// A MediaGrpCount of "1" means MediaGroup is a single object; any other count, e.g. "3",
		// expects an array and reads every element, whatever its length.
		List<MediaBean> list = new ArrayList<MediaBean>();
		//判断MediaGrpCount的数量
		if (getJsonValue(Article.getJSONObject("MediaGroups"), "MediaGrpCount")
				.equals("1")) {// 只有一个media

			MediaBean bean = parseMediaDetail(Article
					.getJSONObject("MediaGroups").getJSONObject("MediaGroup"));
			list.add(bean);

		} else {// 不只有一个

			JSONArray array = Article.getJSONObject("MediaGroups")
					.getJSONArray("MediaGroup");
			for (int i = 0; i < array.length(); i++) {
				MediaBean bean = parseMediaDetail(array.getJSONObject(i));
				list.add(bean);
			}
		}
		return list;
	}

	private MediaBean parseMediaDetail(JSONObject MediaGroup)
			throws JSONException {
		MediaBean bean = new MediaBean();
		//获取MediaGroup
		JSONObject MediaGroupItem = MediaGroup.getJSONObject("Item");
		//获取MediaGroup的参数宽高信息
		String MediaGroupItemOrgWidth = getJsonValue(MediaGroupItem, "OrgWidth");
		String MediaGroupItemOrgHeight = getJsonValue(MediaGroupItem,
				"OrgHeight");
		String MediaGroupItemFileName = getJsonValue(MediaGroupItem,
				"FileName");
		String MediaGroupItemContent = getJsonValue(MediaGroupItem,
				"Content");

		bean.setContent(MediaGroupItemContent);
		bean.setImg(MediaGroupItemFileName);
		bean.setHeight(MediaGroupItemOrgHeight);
		bean.setWidth(MediaGroupItemOrgWidth);

		return bean;
	}
}
