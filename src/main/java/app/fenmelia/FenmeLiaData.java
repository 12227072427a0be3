/*
 * Static lookup tables for characters and their readings. READINGS and CHARACTERS are indexed
 * together, index 0 holding a blank placeholder in both. TONE_MARKS rows follow the vowel order a,
 * e, i, o, u, ü, and the column index is the tone number minus one, so TONE_MARKS[1][2] is 'ě'.
 */
package app.fenmelia;

public class FenmeLiaData {
	/**
	 * Entry i is the Sino-Vietnamese reading of CHARACTERS[i], e.g. index 1 pairs "nhất" with '一';
	 * entries with two readings keep both in one comma-separated string.
	 */
	final public static String[] READINGS = {"", "nhất", "cổn", "chủ", "phiệt", "ất", "quyết", "nhị", "đầu", "nhân", 
		"nhân", "nhập", "bát", "quynh", "mịch", "băng", "kỷ", "khảm", "đao", "lực", "bao", "chủy","phương", 
		"hễ, hệ", "thập", "bốc", "tiết", "hán", "tư, khư", "hựu", "khẩu", "vi", "thổ", "sĩ", "truy", "suy, tuy", 
		"tịch", "đại", "nữ", "tử", "miên", "thốn", "tiểu", "uông", "thi", "triệt", "sơn", "xuyên", "công", 
		"kỷ", "cân", "can", "yêu", "nghiễm, yểm", "dẫn", "củng", "dặc, dực", "cung", "ký, kệ", "sam", "xích", 
		"tâm", "qua", "hộ", "thủ", "chi", "phốc, phộc", "văn", "đẩu", "cân", "phương", "vô", "nhật", "viết", "nguyệt",
		 "mộc", "khiếm", "chỉ", "đãi", "thù", "vô", "tỷ", "mao", "thị", "khí", "thủy", "hỏa", "trảo", "phụ", "hào", 
		 "tường", "phiến", "nha", "ngưu", "khuyển", "huyền", "ngọc", "qua", "ngõa", "cam", "sinh", "dụng", "điền", 
		 "sơ", "nạch, tật", "bát", "bạch", "bì", "mãnh", "mục", "mâu", "thỉ", "thạch", "thị, kỳ", "nhữu", "hòa", 
		 "huyệt", "lập", "trúc", "mễ", "mịch", "phẫu, phữu", "võng", "dương", "vũ", "lão", "nhi", "lỗi", "nhĩ", "duật", 
		 "nhục", "thần", "tự", "chí", "cữu", "thiệt", "suyễn", "chu", "cấn", "sắc", "thảo", "hô, hổ", "trùng", "huyết",
		  "hành, hàng", "y", "á", "kiến", "giác", "ngôn", "cốc", "đậu", "thỉ", "trĩ", "bối", "xích", "tẩu", "túc", 
		  "thân", "xa", "tân", "thần", "xước", "ấp", "dậu", "biện", "lý", "kim", "trường", "môn", "phụ", "đãi", "chuy", 
		  "vũ", "thanh", "phi", "diện", "cách", "vi", "cửu", "âm", "hiệt", "phong", "phi", "thực", "thủ", "hương", "mã",
		   "cốt", "cao", "tiêu, biểu", "đấu", "sưởng", "cách, lịch", "quỷ", "ngư", "điểu", "lỗ", "lộc", "mạch", "ma", "hoàng", 
		   "thử", "hắc", "trĩ, chỉ", "mãnh", "đỉnh", "cổ", "thử", "tị", "tề", "xỉ", "long", "quy", "dược"};

	/**
	 * Index 0 is a space so real entries start at 1, lining up with READINGS; index 1 is '一' and
	 * the last index holds '龠'.
	 */
	final public static char[] CHARACTERS = {' ','一','丨','丶','丿','乙','亅','二','亠','人','儿','入','八','冂','冖','冫','几','凵','刀','力','勹','匕','匚','匸','十','卜','卩','厂','厶','又','口','囗','土','士','夂','夊','夕','大','女','子','宀','寸','小','尢','尸','屮','山','巛','工','己','巾','干','幺','广','廴','廾','弋','弓','彐','彡','彳','心','戈','戶','手','支','攴','文','斗','斤','方','无','日','曰','月','木','欠','止','歹','殳','毋','比','毛','氏','气','水','火','爪','父','爻','爿','片','牙','牛','犬','玄','玉','瓜','瓦','甘','生','用','田','疋','疒','癶','白','皮','皿','目','矛','矢','石','示','禸','禾','穴','立','竹','米','糸','缶','网','羊','羽','老','而','耒','耳','聿','肉','臣','自','至','臼','舌','舛','舟','艮','色','艸','虍','虫','血','行','衣','襾','見','角','言','谷','豆','豕','豸','貝','赤','走','足','身','車','辛','辰','辵','邑','酉','釆','里','金','長','門','阜','隶','隹','雨','青','非','面','革','韋','韭','音','頁','風','飛','食','首','香','馬','骨','高','髟','鬥','鬯','鬲','鬼','魚','鳥','鹵','鹿','麥','麻','黃','黍','黑','黹','黽','鼎','鼓','鼠','鼻','齊','齒','龍','龜','龠'};

	/*
	 * Pinyin vowels a, e, i, o, u, ü, each with its four tone marks.
	 */
	
	final public static char[][] TONE_MARKS = new char[][] {
		{'ā', 'á', 'ǎ', 'à'},
		{'ē', 'é', 'ě', 'è'},
		{'ī', 'í', 'ǐ', 'ì'},
		{'ō', 'ó', 'ǒ', 'ò'},
		{'ū', 'ú', 'ǔ', 'ù'},
		{'ǖ', 'ǘ', 'ǚ', 'ǜ'}
	};
}
